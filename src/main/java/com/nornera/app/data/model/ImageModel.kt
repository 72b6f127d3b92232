/*
 * Image record tied to a category by both name and id, with timestamps and image strings, made
 * Parcelable for passing between Android components.
 */
package com.nornera.app.data.model

import android.os.Parcel
import android.os.Parcelable

data class ImageModel (
    val id: Int,
    val title: String,
    val category: String,
    val category_id: Int,
    val created_at: String,
    val updated_at: String,
    val image: String,
    val image_thumbnail: String
) : Parcelable {
    /**
     * No-argument constructor sets both ints to 0 and every string to empty.
     */
    constructor() : this(0,"","",0,"","","","")

    override fun describeContents(): Int {
       return 0
    }

    /**
     * Order is id, title, category, category_id, then the four strings; createFromParcel must read
     * the same sequence, since one swapped int and string would shift every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(category)
        parcel.writeInt(category_id)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
        parcel.writeString(image)
        parcel.writeString(image_thumbnail)
    }

    companion object CREATOR : Parcelable.Creator<ImageModel> {
        override fun createFromParcel(parcel: Parcel): ImageModel {
            return ImageModel(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ImageModel?> {
            return arrayOfNulls(size)
        }
    }

}
