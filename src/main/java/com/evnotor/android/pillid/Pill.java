package com.evnotor.android.pillid;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable holder of one pill's attributes. String setters turn null or empty input into null.
 */
public class Pill implements Parcelable {
	private String ndc;
	private String drugClass;
	private String ingredients;
	private String shape;
	private int quantity;
	private String color;
	private String imprint;
	private String coating;
	private String size;
	private String brandName;
	private String brand;
	private ArrayList imageNames;
	private String note;
	private String manufacturer;
	private String description;
	private long timestamp;

	public static final Parcelable.Creator CREATOR = new PillCreator();

	/**
	 * Every field starts null. quantity stays 0 because setQuantity(null) leaves it unchanged, and
	 * timestamp is 0.
	 */
	public Pill() {
		this.setCoating(null);
		this.setSize(null);
		this.setQuantity(null);
		this.imageNames = null;
		this.setImprint(null);
		this.setNdc(null);
		this.setColor(null);
		this.setDrugClass(null);
		this.setIngredients(null);
		this.setQuantity(null);
		this.setShape(null);
		this.setBrandName(null);
		this.setBrand(null);
		this.setNote(null);
		this.setManufacturer(null);
		this.setDescription(null);
		this.setTimestamp("0");
	}

	public Pill(Parcel parcel) {
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		// Must match the write order in writeToParcel
		ndc = parcel.readString();
		drugClass = parcel.readString();
		ingredients = parcel.readString();
		shape = parcel.readString();
		quantity = parcel.readInt();
		color = parcel.readString();
		imprint = parcel.readString();
		coating = parcel.readString();
		size = parcel.readString();
		// A null list written by writeStringList reads back as null here.
		imageNames = parcel.createStringArrayList();
		brandName = parcel.readString();
		brand = parcel.readString();
		description = parcel.readString();
		manufacturer = parcel.readString();
		note = parcel.readString();
		timestamp = parcel.readLong();
	}

	public int getQuantity() {
		return this.quantity;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getBrand() {
		return brand;
	}

	public ArrayList getImageNames() {
		return imageNames;
	}

	public void setBrand(String brand) {
		this.brand = (brand == null || brand.length() == 0) ? null : brand;
	}

	/**
	 * A null or empty list keeps the previous value. Otherwise a copy is stored, so later changes
	 * to the caller's list do not reach this pill.
	 */
	public void setImageNames(ArrayList pillImages) {
		if (pillImages != null && !pillImages.isEmpty())
			this.imageNames = new ArrayList(pillImages);
	}

	public String getNdc() {
		return ndc;
	}

	/**
	 * Null or empty input keeps the previous value, and undashed input is stored as given. Dashed
	 * input keeps only the first two segments, zero-padded to 5 and 4 digits. For example,
	 * "123-45-6" becomes "001230045". It needs two numeric segments: "12345-" or a letter in a
	 * segment throws.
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

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = (brandName == null || brandName.length() == 0) ? null
				: brandName;
	}

	public String getDrugClass() {
		return drugClass;
	}

	public void setDrugClass(String drugClass) {
		this.drugClass = (drugClass == null || drugClass.length() == 0) ? null
				: drugClass;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getIngredients() {
		return ingredients;
	}

	/**
	 * Semicolons become spaces, for example "A;B" becomes "A B".
	 */
	public void setIngredients(String ingredients) {
		this.ingredients = (ingredients == null || ingredients.length() == 0) ? null
				: ingredients.replaceAll(";", " ");
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = (shape == null || shape.length() == 0) ? null : shape;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = (color == null || color.length() == 0) ? null : color;
	}

	public String getCoating() {
		return coating;
	}

	public void setCoating(String coating) {
		this.coating = (coating == null || coating.length() == 0) ? null
				: coating;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = (size == null || size.length() == 0) ? null : size;
	}

	public String getImprint() {
		return imprint;
	}

	/**
	 * Null or empty input leaves quantity unchanged. Text that is not an integer sets it to 0.
	 */
	public void setQuantity(String quantity) {
		if (quantity != null && quantity.length() > 0) {
			try {
				this.quantity = Integer.parseInt(quantity);
			} catch (NumberFormatException e) {
				this.quantity = 0;
			}
		}
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setImprint(String imprint) {
		this.imprint = (imprint == null || imprint.length() == 0) ? null
				: imprint;
	}

	public String getDescription() {
		return description;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = (manufacturer == null || manufacturer.length() == 0) ? null
				: manufacturer;
	}

	public String getNote() {
		return note;
	}

	public void setDescription(String description) {
		this.description = (description == null || description.length() == 0) ? null
				: description;
	}

	public void setNote(String note) {
		this.note = (note == null || note.length() == 0) ? null : note;
	}

	/**
	 * Input must be a decimal long. Null or non-numeric text throws NumberFormatException.
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = Long.valueOf(timestamp);
	}

	/**
	 * The write order must match readFromParcel field for field, including int for quantity and
	 * long for timestamp.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.ndc);
		parcel.writeString(this.drugClass);
		parcel.writeString(this.ingredients);
		parcel.writeString(this.shape);
		parcel.writeInt(this.quantity);
		parcel.writeString(this.color);
		parcel.writeString(this.imprint);
		parcel.writeString(this.coating);
		parcel.writeString(this.size);
		parcel.writeStringList(this.imageNames);
		parcel.writeString(this.brandName);
		parcel.writeString(this.brand);
		parcel.writeString(description);
		parcel.writeString(manufacturer);
		parcel.writeString(note);
		parcel.writeLong(timestamp);
	}
}
