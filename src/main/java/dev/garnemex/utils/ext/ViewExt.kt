package dev.garnemex.utils.ext

import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Shows a drawable resource of the app.
 */
fun ImageView.setImageviewLocal(context: Context, resId: Int) {
    setImageDrawable(ContextCompat.getDrawable(context, resId))
}

/**
 * Loads a remote image into this view.
 */
fun ImageView.setImageviewUrl(context: Context, url: String) {
    Glide.with(context).load(url).into(this)
}
