package core.app.base.utils

import core.app.base.utils.BundleVersionCompare.compare
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BundleVersionCompareTest {

    @Test
    fun onlyANewerFirstVersionComparesTrue() {
        assertTrue(compare("2.10.84", "2.10.83"))
        assertTrue(compare("2.10", "2.9.99"))
        assertTrue(compare("3", "2.10.83"))
        assertFalse(compare("2.10.83", "2.10.83"))
        assertFalse(compare("2.10.82", "2.10.83"))
        // A missing part counts as 0; a part that is no number makes no version newer
        assertFalse(compare("2.10", "2.10.0"))
        assertFalse(compare("2.x", "1.0"))
    }
}
