/*
 * Orders projects by a string key made of a 0 or 1 has-photos flag, then yearMonth, then name, so
 * projects without photos sort first.
 */
package com.torbeno.android.view;

import java.util.Comparator;

class ProjectComparator implements Comparator {
	final ProjectListAdapter owner;

	ProjectComparator(ProjectListAdapter parent) {
		owner = parent;
	}

	@Override
	public int compare(Object a, Object b) {
		return compareProjects(( ProjectInfo ) a,( ProjectInfo ) b);
	}

	public int compareProjects(ProjectInfo a, ProjectInfo b)
	{
		StringBuffer bufA = new StringBuffer();
		StringBuffer bufB = new StringBuffer();
		bufA.append((a.isHasFiles() ? 1 : 0)).append(a.getYearMonth()).append(a.getName());
		bufB.append((b.isHasFiles() ? 1 : 0)).append(b.getYearMonth()).append(b.getName());
		// For example, "0202405Beta" precedes "1202403Alpha"; two projects with equal keys compare
		// as 0, and a TreeSet keeps only one of them.
		return bufA.toString().compareTo(bufB.toString());
	}
	
	
}
