/*
 * Saves one dictionary payload twice through BasicDataDao under table T_HA_DIC_TREATE_RATE, first
 * with version 7 and then with version 8. It then reads the rows back with queryFrequencyItems(1)
 * and reads the recorded version from T_HA_SETUP_SVNDIC with a raw query. Together these show that
 * a save replaces the rows, that inactive rows are left out, and that the latest version wins.
 */
package data.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.google.gson.Gson;
import com.rallefen.ihdoctor.common.dao.bean.FrequencyDataItem;
import com.rallefen.ihdoctor.main.bean.DictionaryReturnBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicDataDaoTest {

    @Test
    public void savedDictionaryReplacesTheRowsAndRecordsItsVersion() {
        BasicDataDao dao = new BasicDataDao(RuntimeEnvironment.getApplication());
        // Three rows, listed with ids 2, 1, 3; the last has STATUS 0, and the first carries an
        // extra EXTRA field that the bean must tolerate.
        String rows = "{\"code\":\"success\",\"data\":["
                + "{\"TREATE_RATE_ID\":\"2\",\"TREATE_RATE_NAME\":\"每日两次\",\"FREQUENCY\":\"bid\",\"TYPE\":\"1\",\"STATUS\":\"1\",\"ROWNR\":\"2\",\"EXTRA\":\"x\"},"
                + "{\"TREATE_RATE_ID\":\"1\",\"TREATE_RATE_NAME\":\"每日一次\",\"FREQUENCY\":\"qd\",\"TYPE\":\"1\",\"STATUS\":\"1\",\"ROWNR\":\"1\"},"
                + "{\"TREATE_RATE_ID\":\"3\",\"TREATE_RATE_NAME\":\"停用\",\"FREQUENCY\":\"tid\",\"TYPE\":\"1\",\"STATUS\":\"0\",\"ROWNR\":\"3\"}]}";
        dao.saveDictionary(new Gson().fromJson(rows, DictionaryReturnBean.class), "T_HA_DIC_TREATE_RATE", "7");
        // Saving the same rows again leaves two items afterwards, so the second save replaced the
        // rows instead of adding them.
        dao.saveDictionary(new Gson().fromJson(rows, DictionaryReturnBean.class), "T_HA_DIC_TREATE_RATE", "8");

        // The STATUS 0 row is left out, and the row with id and ROWNR 1 comes first.
        List<FrequencyDataItem> items = dao.queryFrequencyItems(1);
        assertEquals(2, items.size());
        assertEquals("每日一次", items.get(0).getName());
        assertEquals("bid", items.get(1).getFrequency());

        // dao.database is only usable between openDatabase and closeDatabase.
        dao.openDatabase();
        Cursor c = dao.database.rawQuery("SELECT SVN_NO FROM T_HA_SETUP_SVNDIC WHERE SVNDIC_CODE = ?",
                new String[] {"T_HA_DIC_TREATE_RATE"});
        c.moveToFirst();
        // The version row holds 8, the later of the two saves.
        assertEquals("8", c.getString(0));
        c.close();
        dao.closeDatabase();
    }
}
