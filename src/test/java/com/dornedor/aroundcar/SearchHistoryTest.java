/*
 * Runs WordSearchDao against the app database under Robolectric, and every test starts from an
 * empty table. The first test covers insert, lookup, newest-first listing, moving a word to the
 * front by giving it a later add time, and clearing. The second test checks the cap on the
 * listing.
 */
package com.dornedor.aroundcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornedor.aroundcar.db.WordSearchDao;
import com.dornedor.aroundcar.model.SearchWord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The search-word history: WordSearchDao over the app's SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private WordSearchDao dao;

    @Before
    public void startWithAnEmptyHistory() {
        // The database helper is shared by the whole process, so rows of an earlier test remain.
        dao = new WordSearchDao(RuntimeEnvironment.getApplication());
        dao.deleteAll();
    }

    @Test
    public void wordsAreStoredFoundRefreshedListedNewestFirstAndCleared() {
        dao.insertSearchWord(new SearchWord("机油", 100L));
        dao.insertSearchWord(new SearchWord("轮胎", 200L));
        dao.insertSearchWord(new SearchWord("雨刷", 300L));

        // Lookup matches the exact word, and a word never inserted is absent.
        assertTrue(dao.isWordExist("轮胎"));
        assertFalse(dao.isWordExist("刹车片"));
        // Listed by add time, newest first: 300, then 200, then 100.
        assertEquals(Arrays.asList("雨刷", "轮胎", "机油"), dao.getAllSearchHistory());

        dao.updateAddTime("机油", 400L);
        // Raising the oldest word to 400 puts it ahead of 300 and 200.
        assertEquals(Arrays.asList("机油", "雨刷", "轮胎"), dao.getAllSearchHistory());

        dao.deleteAll();
        assertTrue(dao.getAllSearchHistory().isEmpty());
        assertFalse(dao.isWordExist("机油"));
    }

    @Test
    public void historyListsOnlyTheNewestTwentyWords() {
        for (int i = 1; i <= 25; i++) {
            // add_time compares as a number: 9 sorts below 10.
            dao.insertSearchWord(new SearchWord("词" + i, i));
        }

        List<String> history = dao.getAllSearchHistory();
        // Of 25 words with times 1 to 25, only the 20 newest come back, from 25 down to 6.
        assertEquals(20, history.size());
        assertEquals("词25", history.get(0));
        assertEquals("词6", history.get(19));
    }
}
