/*
 * Checks which preferences the settings screen shows for a given installer package. With no
 * installer or an unknown one, the prefRate entry is absent and the six check boxes show their
 * defaults. Each of the two store installers gets a rating entry whose intent URI uses that
 * store's own scheme.
 */
package name.gmail.nsomlai.wordplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @SuppressWarnings("deprecation")
    private SettingsActivity openAs(String installer) {
        // The installer is set for this app's package before the activity is built, so the screen
        // sees it when it loads its preferences; the call is deprecated, hence the suppression.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("name.gmail.nsomlai.wordplay", installer);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String rateLink(SettingsActivity a) {
        Preference rate = a.findPreference("prefRate");
        // Null when the entry is absent, otherwise the scheme of its intent's data URI, such as
        // "market".
        return rate == null ? null : rate.getIntent().getData().getScheme();
    }

    @SuppressWarnings("deprecation")
    @Test
    public void unknownInstallerGetsTheSetWithoutRatingAndTheDefaults() {
        SettingsActivity a = openAs(null);
        assertNull(rateLink(a));
        String checked = "";
        for (String key : new String[]{"prefAudio", "prefGraphicsHQ", "prefAnimation", "prefShowLetters",
                "prefScreenOn", "prefFPS"}) {
            // Collects every box into one string, so a mismatch shows all six values in a single
            // failure.
            checked += key + "=" + ((CheckBoxPreference) a.findPreference(key)).isChecked() + " ";
        }
        assertEquals("prefAudio=true prefGraphicsHQ=true prefAnimation=true prefShowLetters=true "
                + "prefScreenOn=true prefFPS=false ", checked);
        // A package name that is not one of the two stores gets no rating entry either.
        assertNull(openAs("org.example.store").findPreference("prefRate"));
    }

    @Test
    public void eachStoreGetsItsOwnRatingLink() {
        assertEquals("market", rateLink(openAs("com.android.vending")));
        assertEquals("amzn", rateLink(openAs("com.amazon.venezia")));
    }
}
