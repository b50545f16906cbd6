/*
 * Copies device entries stored under old numbered keys into profiles. When the MDC key holds a
 * count, each numbered entry is read through the view model, built into a profile with a fixed
 * model and saved. Then the stored language is applied, the repository is deleted and the old pass
 * code is saved again. Every read and write runs inside runBlocking, so the steps finish strictly
 * in order.
 */
package solnoNex.security.ui.setupwizard

import android.util.Log
import androidx.compose.runtime.Composable
import solnoNex.security.toolkit.localeSelection
import solnoNex.security.ui.profile.ProfileDetails
import solnoNex.security.ui.profile.toProfile
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

@Composable
fun Migration (viewModel: WizardViewModel){
    var oldMDC : String = runBlocking {viewModel.getValueForKey("MDC").first()}
    if(oldMDC!=""){
        Log.d("FUTAL", "Begin Migration for MDC Count: ${oldMDC} (${Thread.currentThread().stackTrace[2].fileName}:${Thread.currentThread().stackTrace[2].lineNumber})")

        // Walks from the count down to 1: "3" reads deviceID3, deviceID2, then deviceID1. A count
        // of 0 skips the loop, and non-numeric text makes parseInt throw NumberFormatException.
        for (i in Integer.parseInt(oldMDC)  downTo 1) {
            var oldProfileDetails = ProfileDetails(
                name = runBlocking { viewModel.getValueForKey("deviceID${i}").first() },
                passCode = runBlocking { viewModel.getValueForKey("devicePass${i}").first() },
                model = "F450-PRO",
                simNumber = runBlocking { viewModel.getValueForKey("devicePhone${i}").first()},
                status = runBlocking { viewModel.getValueForKey("deviceStatus${i}").first() }
            )
            runBlocking {
                viewModel.saveProfile(oldProfileDetails.toProfile())
            }
            Log.d("FUTAL", "MDC${i} -> extracted.${Thread.currentThread().stackTrace[2].fileName}:${Thread.currentThread().stackTrace[2].lineNumber})")
        }
        var oldLang = runBlocking {
            viewModel.getValueForKey("sys_lang").first()
        }
        // Any language other than these two leaves the current locale unchanged.
        if (oldLang == "fa" || oldLang == "en") {
            localeSelection(oldLang)
        }
        // Read before deleteRepo so the value is still in hand when savePassCode runs after the
        // deletion.
        var oldPassCode : String = runBlocking { viewModel.getValueForKey("PassCodeNo").first()}
        runBlocking {
            Log.d("FUTAL", "deleting repo${Thread.currentThread().stackTrace[2].fileName}:${Thread.currentThread().stackTrace[2].lineNumber})")
            viewModel.deleteRepo()
            delay(100)
            Log.d("FUTAL", "END OF MIGRATION${Thread.currentThread().stackTrace[2].fileName}:${Thread.currentThread().stackTrace[2].lineNumber})")
        }
        runBlocking {
            viewModel.savePassCode(oldPassCode)
        }
    }else{
        Log.d("FUTAL", "No old profile found ,abort migration (${Thread.currentThread().stackTrace[2].fileName}:${Thread.currentThread().stackTrace[2].lineNumber})")
    }
}
