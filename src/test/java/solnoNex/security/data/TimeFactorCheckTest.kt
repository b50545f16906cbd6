package solnoNex.security.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

// Runs against stubs/servers.py on the URL the pom sets (.ci/run starts it).
@RunWith(AndroidJUnit4::class)
class TimeFactorCheckTest {

    @Test
    fun phoneTimeIsCheckedAgainstTheTimeServer() = runBlocking {
        assertTrue(validatePacketTimeStamp(getCurrentTime16()))
        // A phone clock 10 minutes ahead: 10 * 60 more in the time factor.
        assertFalse(validatePacketTimeStamp(getCurrentTime16() + 600))
    }

    @Test
    fun withNoTimeServerThePhoneTimeCountsAsInSync() = runBlocking {
        val key = "solnoNex.security.timeServerUrl"
        val url = System.getProperty(key)
        System.setProperty(key, "http://localhost:1/timefactor.php")
        try {
            assertTrue(validatePacketTimeStamp(getCurrentTime16() + 600))
        } finally {
            System.setProperty(key, url)
        }
    }
}
