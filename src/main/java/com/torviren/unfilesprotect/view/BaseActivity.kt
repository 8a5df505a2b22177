/*
 * Every activity extending this class gets its status bar tinted with the primary colour right
 * after the base onCreate setup.
 */
package com.torviren.unfilesprotect.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.torviren.unfilesprotect.R
import com.torviren.unfilesprotect.util.setStatusBarColor

open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(this, R.color.colorPrimary, true)
    }
}
