/*
 * Compares two row indices of a table model by the values those rows hold in one column, so a list
 * of indices, such as the displayed-row list of FilterAndSortModel, can be sorted. Columns named
 * with the translated RUN or JOB_NB label compare as integers. The translated EXECUTION_TIME
 * column compares each row's end minus start timestamps. Other columns use String or Comparable
 * ordering, with nulls first when ascending, and the descending flag reverses every branch.
 */
package ru.telbeza.toolkit.gui.sortfiltertable;

import java.sql.Timestamp;
import java.util.Comparator;

import javax.swing.table.TableModel;

import ru.telbeza.utils.Translator;

public class ColumnComparator implements Comparator {

	protected int index;

	protected boolean ascending;

	String columnName = "";

	private TableModel dataModel_;

	/**
	 * Kept as is when no column carries the translated START_LST label; endLstIndex likewise stays
	 * as is without an END_LST column.
	 */
	int startLstIndex = 11;

	int endLstIndex = 12;
	public ColumnComparator(int index, boolean ascending, TableModel dataModel) {
		this.index = index;
		this.ascending = ascending;

		dataModel_ = dataModel;

		// The timestamp labels are resolved once here, but compare translates RUN, JOB_NB and
		// EXECUTION_TIME on every call.
		columnName = dataModel_.getColumnName(index);
		String n1=Translator.translate("START_LST");
		String n2=Translator.translate("END_LST");

		// Locate the start and end columns used to compute the execution time
		for (int j = 0; j < dataModel_.getColumnCount(); j++) {

			if (dataModel_.getColumnName(j).equals(n1)) {
				startLstIndex = j;
			} else if (dataModel_.getColumnName(j).equals(n2)) {
				endLstIndex = j;
			}

		}

	}

	public int compare(Object one, Object two) {
		// Arguments are row indices into dataModel_, not cell values; anything else yields 0.
		if (one instanceof Integer && two instanceof Integer) {
			int l1 = ((Integer) one).intValue();
			int l2 = ((Integer) two).intValue();

			Object oOne = dataModel_.getValueAt(l1, index);
			Object oTwo = dataModel_.getValueAt(l2, index);
			if (columnName.equals(Translator.translate("RUN")) && oOne!=null && oTwo!=null && !"".equals(oOne.toString()) && !"".equals(oTwo.toString())) {
				// Text that is not an integer makes parseInt throw NumberFormatException out of
				// compare; null or empty cells skip this branch and fall through to the generic
				// ordering.
				int a = Integer.parseInt(oOne.toString());
				int b = Integer.parseInt(oTwo.toString());

				if(ascending) {
					if(a>b) {
						return 1;
					} else if(a<b) {
						return -1;
					} else if (a==b) {
						return 0;
					}
				} else if(!ascending) {
					if(a>b) {
						return -1;
					} else if(a<b) {
						return 1;
					} else if (a==b) {
						return 0;
					}
				}
			}

			if (columnName.equals(Translator.translate("JOB_NB")) && oOne!=null && oTwo!=null && !"".equals(oOne.toString()) && !"".equals(oTwo.toString())) {
				int a = Integer.parseInt(oOne.toString());
				int b = Integer.parseInt(oTwo.toString());
				
				if(ascending) {
					if(a>b) {
						return 1;
					} else if(a<b) {
						return -1;
					} else if (a==b) {
						return 0;
					}
				} else if(!ascending) {
					if(a>b) {
						return -1;
					} else if(a<b) {
						return 1;
					} else if (a==b) {
						return 0;
					}
				}
			}

			if (columnName.equals(Translator.translate("EXECUTION_TIME")) &&  oOne!=null && oTwo!=null) {
				Object a1 =  dataModel_.getValueAt(l1, startLstIndex);
				Object a2 =  dataModel_.getValueAt(l1, endLstIndex);

				Timestamp t1 = (Timestamp)a1;
				Timestamp t2 = (Timestamp)a2;

				if(t1!=null && t2!=null) {

					// Duration in milliseconds: a start of 1000 and an end of 6000 give 5000,
					// which sorts before a row lasting 8000 when ascending. If any of the four
					// timestamps is null, the generic ordering of the cells decides.
					long a =  (t2.getTime() - t1.getTime() );

					Object b1 =  dataModel_.getValueAt(l2, startLstIndex);
					Object b2 =  dataModel_.getValueAt(l2, endLstIndex);

					Timestamp tb1 = (Timestamp)b1;
					Timestamp tb2 = (Timestamp)b2;

					if(tb1!=null && tb2!=null) {

						long b =  (tb2.getTime() - tb1.getTime() );
						if(ascending) {
							if(a>b) {
								return 1;
							} else if(a<b) {
								return -1;
							} else if (a==b) {
								return 0;
							}
						} else if(!ascending) {
							if(a>b) {
								return -1;
							} else if(a<b) {
								return 1;
							} else if (a==b) {
								return 0;
							}
						}

					}
				}
			}

			if (oOne instanceof Comparable && oTwo instanceof Comparable) {
				if (oOne instanceof String && oTwo instanceof String) {
					String cOne = (String) oOne;
					String cTwo = (String) oTwo;
					if (ascending) {
						// Case is ignored, so "abc" and "ABC" compare equal and keep their
						// relative order under the stable Collections.sort.
						return cOne.compareToIgnoreCase(cTwo);
					} else {
						return cTwo.compareToIgnoreCase(cOne);
					}
				} else {
					Comparable cOne = (Comparable) oOne;
					Comparable cTwo = (Comparable) oTwo;

					if (ascending) {
						return cOne.compareTo(cTwo);
					} else {
						return cTwo.compareTo(cOne);
					}
				}

			} else {
				// Reached when at least one cell is not Comparable; a Comparable paired with a
				// non-null non-Comparable yields 0.
				if (oOne == null && oTwo == null) { // Both are null
					return 0;
				}

				else if (oOne == null) { // Define null less than everything
					if (ascending) {
						return -1;
					}
					else {
						return 1;
					}
				}

				else if (oTwo == null) {
					if (ascending) {
						return 1;
					}
					else {
						return -1;
					}
				}

			}
		}
		// Returned for non-Integer arguments or two non-null non-Comparable cells, which are
		// treated as equal whatever the argument order.
		return 0;
	}
}
