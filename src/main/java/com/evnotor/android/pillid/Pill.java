/*
 * Carries one pill's description as a Parcelable so it can be passed between Android components.
 * The setters normalise input: empty strings become null, semicolons in the imprint become spaces,
 * dashed NDCs are reformatted, and scored-piece text is parsed to an int. The no-argument
 * constructor runs these setters with null. readFromParcel and writeToParcel must handle the
 * fields in the same order, and Android rebuilds instances through the static CREATOR.
 */
package com.evnotor.android.pillid;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Pill implements Parcelable {
	private String ndc;
	private String colors;
	private String imprint;
	private String shape;
	private int scoredPieces;
	private String brandName;
	private String genericName;
	private String labeler;
	private String inactiveIngredients;
	private String drugClass;
	private String footer;
	/**
	 * Written with writeStringList and read back with createStringArrayList, so it must hold
	 * strings.
	 */
	private ArrayList imageUrls;
	private String note;
	private String size;
	private String strength;
	private long id;

	/**
	 * Android looks up this static field by name when recreating a Pill from a parcel.
	 */
	public static final Parcelable.Creator CREATOR = new PillCreator();

	/**
	 * Every field starts null. scoredPieces stays 0 because setScoredPieces(null) leaves it
	 * unchanged, and id is 0.
	 */
	public Pill() {
		this.setLabeler(null);
		this.setInactiveIngredients(null);
		this.setScoredPieces(null);
		this.imageUrls = null;
		this.setGenericName(null);
		this.setNdc(null);
		this.setBrandName(null);
		this.setColors(null);
		this.setImprint(null);
		this.setScoredPieces(null);
		this.setShape(null);
		this.setDrugClass(null);
		this.setFooter(null);
		this.setNote(null);
		this.setSize(null);
		this.setStrength(null);
		this.setId("0");
	}

	public Pill(Parcel parcel) {
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		// Must match the write order in writeToParcel
		ndc = parcel.readString();
		colors = parcel.readString();
		imprint = parcel.readString();
		shape = parcel.readString();
		scoredPieces = parcel.readInt();
		brandName = parcel.readString();
		genericName = parcel.readString();
		labeler = parcel.readString();
		inactiveIngredients = parcel.readString();
		// createStringArrayList returns null when a null list was written, so a null imageUrls
		// stays null through a round trip.
		imageUrls = parcel.createStringArrayList();
		drugClass = parcel.readString();
		footer = parcel.readString();
		strength = parcel.readString();
		size = parcel.readString();
		note = parcel.readString();
		id = parcel.readLong();
	}

	public int getScoredPieces() {
		return this.scoredPieces;
	}

	public long getId() {
		return id;
	}

	public String getFooter() {
		return footer;
	}

	public ArrayList getImageUrls() {
		return imageUrls;
	}

	public void setFooter(String footer) {
		this.footer = (footer == null || footer.length() == 0) ? null : footer;
	}

	/**
	 * A null or empty list leaves the current value in place; otherwise a copy is stored, so later
	 * changes to the caller's list do not reach this Pill.
	 */
	public void setImageUrls(ArrayList pillImages) {
		if (pillImages != null && !pillImages.isEmpty())
			this.imageUrls = new ArrayList(pillImages);
	}

	public String getNdc() {
		return ndc;
	}

	/**
	 * Null or empty input keeps the current value. Dashed input keeps only the first two groups,
	 * zero-padded to five and four digits: 1234-567-89 becomes 01234 plus 0567, giving 012340567.
	 * A non-numeric group throws NumberFormatException, and "12345-" has no second group, so the
	 * index into the split result throws.
	 */
	public void setNdc(String ndc) {
		if (ndc != null && ndc.length() > 0) {
			if (!ndc.contains("-"))
				this.ndc = ndc;
			else
				this.ndc = (String.format("%05d",
						Integer.parseInt(ndc.split("-")[0]))
						+ String.format("%04d",
								Integer.parseInt((ndc.split("-")[1]))));
		}
	}

	public String getDrugClass() {
		return drugClass;
	}

	public void setDrugClass(String drugClass) {
		this.drugClass = (drugClass == null || drugClass.length() == 0) ? null
				: drugClass;
	}

	public String getColors() {
		return colors;
	}

	public void setColors(String colors) {
		this.colors = (colors == null || colors.length() == 0) ? null
				: colors;
	}

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getImprint() {
		return imprint;
	}

	/**
	 * For example, "M;365" is stored as "M 365".
	 */
	public void setImprint(String imprint) {
		this.imprint = (imprint == null || imprint.length() == 0) ? null
				: imprint.replaceAll(";", " ");
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = (shape == null || shape.length() == 0) ? null : shape;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = (brandName == null || brandName.length() == 0) ? null : brandName;
	}

	public String getLabeler() {
		return labeler;
	}

	public void setLabeler(String labeler) {
		this.labeler = (labeler == null || labeler.length() == 0) ? null
				: labeler;
	}

	public String getInactiveIngredients() {
		return inactiveIngredients;
	}

	public void setInactiveIngredients(String inactiveIngredients) {
		this.inactiveIngredients = (inactiveIngredients == null || inactiveIngredients.length() == 0)
				? null : inactiveIngredients;
	}

	public String getGenericName() {
		return genericName;
	}

	/**
	 * Null or empty input leaves scoredPieces unchanged. Text that is not an integer sets it to 0.
	 */
	public void setScoredPieces(String scoredPieces) {
		if (scoredPieces != null && scoredPieces.length() > 0) {
			try {
				this.scoredPieces = Integer.parseInt(scoredPieces);
			} catch (NumberFormatException e) {
				this.scoredPieces = 0;
			}
		}
	}

	public String getSize() {
		return size;
	}

	public void setGenericName(String genericName) {
		this.genericName = (genericName == null || genericName.length() == 0) ? null
				: genericName;
	}

	public String getStrength() {
		return strength;
	}

	public void setSize(String size) {
		this.size = (size == null || size.length() == 0) ? null
				: size;
	}

	public String getNote() {
		return note;
	}

	public void setStrength(String strength) {
		this.strength = (strength == null || strength.length() == 0) ? null
				: strength;
	}

	public void setNote(String note) {
		this.note = (note == null || note.length() == 0) ? null : note;
	}

	/**
	 * Long.valueOf throws NumberFormatException for null or non-numeric text; the result is
	 * unboxed into the primitive field.
	 */
	public void setId(String id) {
		this.id = Long.valueOf(id);
	}

	/**
	 * The write order must match readFromParcel field for field, including int for scoredPieces and
	 * long for id.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.ndc);
		parcel.writeString(this.colors);
		parcel.writeString(this.imprint);
		parcel.writeString(this.shape);
		parcel.writeInt(this.scoredPieces);
		parcel.writeString(this.brandName);
		parcel.writeString(this.genericName);
		parcel.writeString(this.labeler);
		parcel.writeString(this.inactiveIngredients);
		parcel.writeStringList(this.imageUrls);
		parcel.writeString(this.drugClass);
		parcel.writeString(this.footer);
		parcel.writeString(strength);
		parcel.writeString(size);
		parcel.writeString(note);
		parcel.writeLong(id);
	}
}
