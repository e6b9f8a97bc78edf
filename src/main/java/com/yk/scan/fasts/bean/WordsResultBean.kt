/*
 * Nullable text wrapped as a Parcelable so it can travel in Android bundles and intents.
 */
package com.yk.scan.fasts.bean

import android.os.Parcel
import android.os.Parcelable

data class WordsResultBean(
    var words: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<WordsResultBean> {
        override fun createFromParcel(parcel: Parcel): WordsResultBean {
            // Reads back the one string that writeToParcel writes, so both must stay in the same
            // order.
            return WordsResultBean(parcel.readString())
        }

        override fun newArray(size: Int): Array<WordsResultBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(words)
    }

    override fun describeContents(): Int {
        return 0
    }

}
