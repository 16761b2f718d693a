/*
 * Orders File objects by their names compared as plain strings, so the order is case-sensitive and
 * not numeric.
 */
package com.welsalio;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {

    // 참조 Activity
    final ImageAddActivity activity;


    FileNameComparator(final ImageAddActivity activity) {

        this.activity = activity;
    }


    /**
     * 파일 이름을 이용한 비교
     */
    @Override
    public final int compare(final Object f1, final Object f2) {

        File file1 = (File) f1;
        File file2 = (File) f2;

        // For example, "10.jpg" sorts before "2.jpg" because '1' comes before '2'.
        return file1.getName().compareTo(file2.getName());
    }
}
