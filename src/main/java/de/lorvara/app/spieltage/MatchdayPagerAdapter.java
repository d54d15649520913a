/*
 * Supplies a pager with a fixed 34 pages, one fragment per matchday, where page index 0 maps to
 * matchday "1".
 */
package de.lorvara.app.spieltage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MatchdayPagerAdapter extends FragmentStatePagerAdapter {

    public MatchdayPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public int getCount() {
        // 34 match days
        return 34;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 33 becomes matchday "34"; the number is passed on as a string.
        return MatchdaysFragment_.builder().matchdayNumber(String.valueOf(position + 1)).build();

    }
}
