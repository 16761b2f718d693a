/*
 * Orders File objects by name alone, case-sensitively through String.compareTo, so "B.png" sorts
 * before "a.png".
 */
package com.welsalio.util;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		File file1 = (File) o1;
		File file2 = (File) o2;
		return (file1.getName().compareTo(file2.getName()));
	}
}
