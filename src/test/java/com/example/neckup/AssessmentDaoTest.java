/*
 * Tests AssessmentDao against the copied cervical.db. Adding a text appends a tb_assessment row,
 * and showReport maps a score to one of the four shipped report rows. setUp opens and closes a
 * DBManager before the DAO is built; this copies the file and sets DBManager.DB_PATH. The
 * explanation helper reads rows back with plain SQL for comparison.
 */
package com.example.neckup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.neckup.database.AssessmentDao;
import com.example.neckup.database.DBManager;
import com.example.neckup.database.Tb_assessment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Report texts stored and read by score. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentDaoTest {
    private AssessmentDao dao;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        DBManager manager = new DBManager(context);
        manager.openDatabase();
        manager.closeDatabase();
        dao = new AssessmentDao(context);
    }

    private static String explanation(int row) {
        // Opens its own read-only connection, so the check does not depend on the DAO's
        // connection.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/cervical.db", null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select aexplain from tb_assessment where _id = ?", new String[] {String.valueOf(row)});
        String text = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return text;
    }

    private Tb_assessment reportFor(int score) {
        Tb_assessment info = new Tb_assessment();
        // The score goes in through setid, and showReport replaces the id with the row it picked:
        // 75 comes back as 2.
        info.setid(score);
        dao.showReport(info);
        dao.databaseClose();
        return info;
    }

    @Test
    public void addStoresAnExplanationAndShowReportReadsTheShippedRows() {
        Tb_assessment added = new Tb_assessment();
        added.setAexplain("每天坚持十分钟");
        dao.add(added);
        dao.databaseClose();
        // The shipped table holds rows 1 to 4, so the first added row gets _id 5, and the DAO logs
        // that id.
        assertEquals("每天坚持十分钟", explanation(5));
        assertTrue(ShadowLog.getLogsForTag("AssessmentDao").get(0).msg.contains(" 5"));

        Tb_assessment report = reportFor(75);
        assertEquals(2, report.getid());
        assertTrue(report.getAexplain().length() > 0);
        assertEquals(explanation(2), report.getAexplain());
    }

    @Test
    public void scoreMapsToTheReportRowOfItsBand() {
        // Bands: 81 to 100 is row 1, 61 to 80 is row 2, 60 and below, including -1, is row 3, and
        // exactly 0 is row 4.
        int[][] scoreToRow = {{0, 4}, {-1, 3}, {60, 3}, {61, 2}, {80, 2}, {81, 1}, {100, 1}};
        for (int[] pair : scoreToRow) {
            Tb_assessment report = reportFor(pair[0]);
            assertEquals("score " + pair[0], pair[1], report.getid());
            assertEquals(explanation(pair[1]), report.getAexplain());
        }
    }
}
