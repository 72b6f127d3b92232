/*
 * Category record with a name, timestamps and image strings, made Parcelable so it can travel in
 * Intents and Bundles.
 */
package com.nornera.app.data.model

import android.os.Parcel
import android.os.Parcelable

data class CategoryModel (
    val id: Int,
    val name: String,
    val created_at: String,
    val updated_at: String,
    val image: String,
    val image_thumbnail: String
) : Parcelable {
    /**
     * No-argument constructor fills the id with 0 and every string with empty.
     */
    constructor() : this(0,"","","","","")

    override fun describeContents(): Int {
       return 0
    }

    /**
     * Write order must match the read order in createFromParcel, because Parcel data is read back
     * by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
        parcel.writeString(image)
        parcel.writeString(image_thumbnail)
    }

    companion object CREATOR : Parcelable.Creator<CategoryModel> {
        override fun createFromParcel(parcel: Parcel): CategoryModel {
            return CategoryModel(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Used when a Parcel carries an array of these; every slot starts as null.
         */
        override fun newArray(size: Int): Array<CategoryModel?> {
            return arrayOfNulls(size)
        }
    }

}
