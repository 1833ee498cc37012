/*
 * Converts rows of an Android Cursor into app objects: toPill builds one Pill from the first row,
 * and distinctFirstColumn collects column 0 of every row without repeats. Both move the cursor to
 * its first row themselves, so callers need not position it beforehand, and both leave it moved
 * afterwards.
 */
package com.evnotor.android.net;

import android.database.Cursor;

import com.evnotor.android.pillid.Pill;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class CursorMapper
{

  /**
   * Returns null for a null cursor or one already past its last row. Otherwise it returns a Pill
   * filled from the first row, with each column trimmed; a null or blank column leaves the
   * matching field unset.
   */
  public static Pill toPill (Cursor c)
  {
    Pill pill = null;
    if (c != null && !c.isAfterLast ())
    {
      pill = new Pill ();
      // Reads always come from the first row, whatever position the cursor had before.
      c.moveToFirst ();

        if (isNotBlank(c.getString(13)))
            pill.setInactiveIngredients(c.getString(13).trim());
        if (isNotBlank(c.getString(12)))
            pill.setId(c.getString(12).trim());
        if (isNotBlank(c.getString(11)))
            pill.setFooter(c.getString(11).trim());
        if (isNotBlank(c.getString(0)))
            pill.setLabeler(c.getString(0).trim());
        // Removes every "stylized;" marker and the whitespace after it, so "stylized; AB 12"
        // becomes "AB 12".
        if (isNotBlank(c.getString(1)))
            pill.setImprint(c.getString(1).trim().replaceAll("stylized;\\s*", ""));
        if (isNotBlank(c.getString(2)))
            pill.setColors(c.getString(2).trim());
        if (isNotBlank(c.getString(3)))
            pill.setScoredPieces(c.getString(3).trim());
        if (isNotBlank(c.getString(4)))
            pill.setShape(c.getString(4).trim());
        if (isNotBlank(c.getString(9)))
            pill.setDrugClass(c.getString(9).trim());
        if (isNotBlank(c.getString(6)))
            pill.setGenericName(c.getString(6).trim());
        if (isNotBlank(c.getString(5)))
            pill.setBrandName(c.getString(5).trim());
        if (isNotBlank(c.getString(10)))
            pill.setSize(c.getString(10).trim());
        if (isNotBlank(c.getString(8)))
            pill.setStrength(c.getString(8).trim());
        if (isNotBlank(c.getString(7)))
            pill.setNote(c.getString(7).trim());

    }
    return pill;
  }

  /**
   * Returns null, not an empty list, when the cursor is null or has no rows, so callers must check
   * for null.
   */
  public static ArrayList distinctFirstColumn (Cursor c)
  {
    final ArrayList values = new ArrayList ();
    if (c != null && c.getCount () > 0)
    {
      c.moveToFirst ();

      while (!c.isAfterLast ())
      {
        // A null column value is kept, and the deduplication keeps only one null.
        values.add (c.getString (0));
        c.moveToNext ();
      }
    }
    else return null;


    // remove duplicates, keeping the first occurrence order
    return new ArrayList (new LinkedHashSet (values));

  }

    /// <summary>
    /// True if the string is not null and contains non whitespace characters.
    /// </summary>
    private static boolean isNotBlank (String s)
    {
        return s != null && s.trim().length() != 0;
    }
}
