package com.torviren.unfilesprotect

import android.content.Intent
import com.torviren.unfilesprotect.view.activity.PremiumActivity
import com.torviren.unfilesprotect.view.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @After
    fun tearDown() = resetStandIns()

    @Test
    fun splashOpensThePaywallWhenNothingIsOwned() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val next = nextStarted(splash)
        assertEquals(PremiumActivity::class.java.name, next.component?.className)
    }
}
