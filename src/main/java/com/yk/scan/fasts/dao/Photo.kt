/*
 * Carries a document's page paths and details between screens as a Parcelable. writeToParcel and
 * createFromParcel must use the same field order.
 */
package com.yk.scan.fasts.dao

import android.os.Parcel
import android.os.Parcelable

/**
 * The pages of one document as they travel between screens (extra "photos"): the image paths with
 * the document's type, title, card type, level and creation time, and the text of a scanned code.
 * Callers hand the paths in as any list of path strings.
 */
@Suppress("UNCHECKED_CAST")
class Photo(
    paths: MutableList<*>?,
    var type: String = "",
    var title: String = "",
    var cardType: String = "",
    var level: Int = 0,
    var creatTime: Long = 0,
    var qrtext: String? = null,
) : Parcelable {

    /**
     * Cast without checking the elements, so the list passed in must hold only path strings.
     */
    var paths: MutableList<String>? = paths as MutableList<String>?

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order is the read order in createFromParcel; a change to one needs the same
        // change in the other.
        parcel.writeStringList(paths)
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(cardType)
        parcel.writeInt(level)
        parcel.writeLong(creatTime)
        parcel.writeString(qrtext)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<Photo> {
        /**
         * Null strings come back as empty for the non-null fields, while qrtext stays null, and a
         * null paths list reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): Photo = Photo(
            parcel.createStringArrayList(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
    }
}
