/*
 * Decides whether one table cell passes a text filter typed by the user. The Object entry point
 * dispatches on the cell's exact runtime class to a typed overload. Strings are matched as
 * wildcard patterns, numbers and SQL dates read an optional leading '>' or '<' and compare,
 * characters compare one to one, and timestamps are filtered through their string form. The
 * numeric and date overloads share compareNumericalValues. The string overload keeps its compiled
 * pattern, matcher and last filter in instance fields, so that state carries from one call to the
 * next.
 */
package ru.telbeza.toolkit.gui.sortfiltertable;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.telbeza.utils.Translator;

public class FilterMethod {

	private Class lastCellClass_ = null;
	private Method lastMethod_ = null;
	/**
	 * Cache for the string overload: pattern_, matcher_ and lastFilter_ are rebuilt together only
	 * when the filter text changes, so filtering many rows with one filter compiles the pattern
	 * once.
	 */
	private Pattern pattern_ = null;
	private String lastFilter_ = null;
	private Matcher matcher_ = null;

	/**
	 * A null cell returns false even when the filter is empty, and any non-null cell returns true
	 * for a null or empty filter; only after both checks do the typed overloads run, so from here
	 * they always get a non-empty filter.
	 */
	public boolean isGoodFilter(Object cell, String filter)
			throws FilterException {
		if (cell == null) {
			return false;
		}
		if ((filter == null) || (filter.isEmpty())) {
			return true;
		}
		// cells of unsupported types are accepted
		boolean goodFilter = true;

		// Dispatch uses exact class equality, so subclasses of the listed types and every other
		// type fall through to the final true; only a plain Object instance uses defaultFilter.
		if (cell.getClass() == Object.class) {
			return defaultFilter(cell, filter);
		} else if (cell.getClass() == String.class) {
			return isGoodFilter((String) cell, filter);
		} else if (cell.getClass() == Integer.class) {
			return isGoodFilter((Integer) cell, filter);
		} else if (cell.getClass() == Float.class) {
			return isGoodFilter((Float) cell, filter);
		} else if (cell.getClass() == Double.class) {
			return isGoodFilter((Double) cell, filter);
		} else if (cell.getClass() == Character.class) {
			return isGoodFilter((Character) cell, filter);
		} else if (cell.getClass() == java.sql.Date.class) {
			return isGoodFilter((java.sql.Date) cell, filter);
		} else if (cell.getClass() == Short.class) {
			return isGoodFilter((Short) cell, filter);
		} else if (cell.getClass() == java.sql.Timestamp.class) {
			// Timestamps are passed in their printed form to the string overload, so wildcards and
			// substring tests apply instead of a comparison.
			return isGoodFilter(((java.sql.Timestamp) cell).toString(), filter);
		} else if (cell.getClass() == Long.class) {
			return isGoodFilter((Long) cell, filter);
		}

		return goodFilter;
	}

	/**
	 * Exact equality of the cell's toString with the filter, with no wildcards or operators.
	 */
	private boolean defaultFilter(Object cell, String filter) {
		if (cell.toString().equals(filter)) {
			return true;
		}
		return false;
	}

	public boolean isGoodFilter(Character cell, String filter)
			throws FilterException {
		// A filter longer than one character raises FilterException; through the Object entry
		// point the filter is non-empty, so charAt(0) exists.
		if (filter.length() > 1) {
			throw new FilterException(
					"Illegal format of filter: one character only");
		}
		return (cell.charValue() == filter.charAt(0));
	}

	/**
	 * Three tests in order, and the first success wins: the translated cell must match the whole
	 * wildcard pattern, else the raw cell must contain the filter literally, else the raw cell
	 * must contain the translated filter.
	 */
	public boolean isGoodFilter(String cell, String filter) {
		// Recompiles only when nothing is cached yet or the filter differs from lastFilter_.
		if ((lastFilter_ == null) || (pattern_ == null)
				|| (!lastFilter_.equals(filter))) {

			ArrayList<Integer> pos = new ArrayList<Integer>();
			int start = 0;

			int p = 0;
			StringBuffer regex = new StringBuffer("");

			// gestion de *
			int i = filter.indexOf('*', start);
			// Collects every '*' index; for "ab*c" pos becomes [2].
			while (i >= 0) {
				pos.add(new Integer(i));
				start = i + 1; // car + 1
				i = filter.indexOf('*', start);
			}

			// Text between stars is copied unchanged and each star becomes ".*": "ab*c" gives "ab"
			// + ".*" + "c" = "ab.*c". Other characters keep their regex meaning, so '.' matches
			// any character and text that is not valid regex makes Pattern.compile throw
			// PatternSyntaxException.
			if (pos.size() > 0) {
				int st = 0;
				// parcours des chaines entre *
				for (i = 0; i < pos.size(); i++) {
					int end = pos.get(i).intValue();
					// ajout de la chaine entre * et *
					regex.append(filter.substring(st, end));
					// ajout ".*"
					regex.append(".*");
					st = end + 1;
				}
				// ajout de la chaine apres le dernier *
				regex.append(filter.substring(st));
			} else {
				// ajout du filtre
				regex.append(filter);
			}

			pattern_ = Pattern.compile(regex.toString());
			// One matcher is created per filter and reset to each cell, so no new Matcher is built
			// per row.
			matcher_ = pattern_.matcher("");
			lastFilter_ = filter;
		}

		String cellTranslated = Translator.translate(cell);
		matcher_.reset(cellTranslated);

		// matches() requires the whole translated cell to fit the pattern, so a filter without '*'
		// passes here only on equality; the contains checks below then give substring behaviour.
		boolean result = matcher_.matches();
		if (result) {
			return result;
		}

		result = cell.contains(filter);
		if (result) {
			return result;
		}

		String filter2 = Translator.translate(filter);
		result = cell.contains(filter2);

		return result;
	}

	/**
	 * Filter grammar: text after the first '>' means greater-than, else text after the first '<'
	 * means less-than, else the whole trimmed text means equality; anything before the operator is
	 * ignored. ">10" with cell 12 gives cas 1 and 12 > 10, so true; "10" with cell 12 gives false.
	 * A non-integer operand raises FilterException.
	 */
	public boolean isGoodFilter(Integer cell, String filter)
			throws FilterException {
		int nb = 0;
		int cas = 0; // < > =
		int pos = -1;

		// '>' is searched first, so "<>3" is read as greater-than 3.
		pos = filter.indexOf('>');
		if (pos >= 0) {
			cas = 1;
			try {
				nb = Integer.parseInt(filter
						.substring(pos + 1, filter.length()).trim());
			} catch (NumberFormatException e) {
				throw new FilterException("Illegal format of filter: > number");
			}
		} else {
			pos = filter.indexOf('<');
			if (pos >= 0) {
				cas = -1;
				try {
					nb = Integer.parseInt(filter.substring(pos + 1,
							filter.length()).trim());
				} catch (NumberFormatException e) {
					throw new FilterException(
							"Illegal format of filter: < number");
				}

			} else {
				cas = 0;
				try {
					nb = Integer.parseInt(filter.trim());
				} catch (NumberFormatException e) {
					throw new FilterException("Illegal format of filter: number");
				}
			}
		}

		return compareNumericalValues(cell, new Integer(nb), cas);
	}

	/**
	 * Same grammar parsed as float; equality uses Float.equals, so a cell passes only when it
	 * holds exactly the parsed float.
	 */
	public boolean isGoodFilter(Float cell, String filter)
			throws FilterException {
		float nb = 0;
		int cas = 0; // < > =
		int pos = -1;

		pos = filter.indexOf('>');
		if (pos >= 0) {
			cas = 1;
			try {
				nb = Float.parseFloat(filter.substring(pos + 1, filter.length())
						.trim());
			} catch (NumberFormatException e) {
				throw new FilterException("Illegal format of filter: > number");
			}
		} else {
			pos = filter.indexOf('<');
			if (pos >= 0) {
				cas = -1;
				try {
					nb = Float.parseFloat(filter.substring(pos + 1,
							filter.length()).trim());
				} catch (NumberFormatException e) {
					throw new FilterException(
							"Illegal format of filter: < number");
				}

			} else {
				cas = 0;
				try {
					nb = Float.parseFloat(filter.trim());
				} catch (NumberFormatException e) {
					throw new FilterException("Illegal format of filter: number");
				}
			}
		}

		return compareNumericalValues(cell, new Float(nb), cas);
	}

	/**
	 * Same grammar parsed as double, with equality on the exact double value.
	 */
	public boolean isGoodFilter(Double cell, String filter)
			throws FilterException {
		double nb = 0;
		int cas = 0; // < > =
		int pos = -1;

		pos = filter.indexOf('>');
		if (pos >= 0) {
			cas = 1;
			try {
				nb = Double.parseDouble(filter
						.substring(pos + 1, filter.length()).trim());
			} catch (NumberFormatException e) {
				throw new FilterException("Illegal format of filter: > number");
			}
		} else {
			pos = filter.indexOf('<');
			if (pos >= 0) {
				cas = -1;
				try {
					nb = Double.parseDouble(filter.substring(pos + 1,
							filter.length()).trim());
				} catch (NumberFormatException e) {
					throw new FilterException(
							"Illegal format of filter: < number");
				}

			} else {
				cas = 0;
				try {
					nb = Double.parseDouble(filter.trim());
				} catch (NumberFormatException e) {
					throw new FilterException("Illegal format of filter: number");
				}
			}
		}

		return compareNumericalValues(cell, new Double(nb), cas);
	}

	/**
	 * Same grammar parsed as long, so operands beyond the int range are accepted.
	 */
	public boolean isGoodFilter(Long cell, String filter)
			throws FilterException {
		long nb = 0;
		int cas = 0; // < > =
		int pos = -1;

		pos = filter.indexOf('>');
		if (pos >= 0) {
			cas = 1;
			try {
				nb = Long.parseLong(filter.substring(pos + 1, filter.length())
						.trim());
			} catch (NumberFormatException e) {
				throw new FilterException("Illegal format of filter: > number");
			}
		} else {
			pos = filter.indexOf('<');
			if (pos >= 0) {
				cas = -1;
				try {
					nb = Long.parseLong(filter.substring(pos + 1,
							filter.length()).trim());
				} catch (NumberFormatException e) {
					throw new FilterException(
							"Illegal format of filter: < number");
				}

			} else {
				cas = 0;
				try {
					nb = Long.parseLong(filter.trim());
				} catch (NumberFormatException e) {
					throw new FilterException("Illegal format of filter: number");
				}
			}
		}

		return compareNumericalValues(cell, new Long(nb), cas);
	}

	/**
	 * Same grammar parsed as short; an operand outside -32768..32767 fails parseShort and becomes
	 * FilterException.
	 */
	public boolean isGoodFilter(Short cell, String filter)
			throws FilterException {
		short nb = 0;
		int cas = 0; // < > =
		int pos = -1;

		pos = filter.indexOf('>');
		if (pos >= 0) {
			cas = 1;
			try {
				nb = Short.parseShort(filter.substring(pos + 1, filter.length())
						.trim());
			} catch (NumberFormatException e) {
				throw new FilterException("Illegal format of filter: > number");
			}
		} else {
			pos = filter.indexOf('<');
			if (pos >= 0) {
				cas = -1;
				try {
					nb = Short.parseShort(filter.substring(pos + 1,
							filter.length()).trim());
				} catch (NumberFormatException e) {
					throw new FilterException(
							"Illegal format of filter: < number");
				}

			} else {
				cas = 0;
				try {
					nb = Short.parseShort(filter.trim());
				} catch (NumberFormatException e) {
					throw new FilterException("Illegal format of filter: number");
				}
			}
		}

		return compareNumericalValues(cell, new Short(nb), cas);
	}

	/**
	 * Same grammar with the operand read by Date.valueOf in yyyy-mm-dd form; the
	 * IllegalArgumentException for a malformed date becomes FilterException, and the comparison
	 * uses Date ordering.
	 */
	public boolean isGoodFilter(Date cell, String filter)
			throws FilterException {
		Date nb = null;
		int cas = 0; // < > =
		int pos = -1;

		pos = filter.indexOf('>');
		if (pos >= 0) {
			cas = 1;
			try {
				nb = Date.valueOf(filter.substring(pos + 1, filter.length())
						.trim());
			} catch (IllegalArgumentException e) {
				throw new FilterException("Illegal date format : > YYYY-MM-DD");
			}
		} else {
			pos = filter.indexOf('<');
			if (pos >= 0) {
				cas = -1;
				try {
					nb = Date.valueOf(filter.substring(pos + 1, filter.length())
							.trim());
				} catch (IllegalArgumentException e) {
					throw new FilterException(
							"Illegal date format : < YYYY-MM-DD");
				}

			} else {
				cas = 0;
				try {
					nb = Date.valueOf(filter.trim());
				} catch (IllegalArgumentException e) {
					throw new FilterException("Illegal date format : YYYY-MM-DD");
				}
			}
		}

		return compareNumericalValues(cell, nb, cas);
	}

	/**
	 * True when character c occurs anywhere in the filter.
	 */
	public boolean searchBadCharInFilter(String filter, char c) {
		if (filter.indexOf(c) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * cas 1 means the cell is greater than the operand, -1 less than, and 0 equal by equals; any
	 * other cas yields false. The typed overloads box the operand in the cell's own type so
	 * compareTo gets a matching argument.
	 */
	private boolean compareNumericalValues(Comparable cOne, Comparable filter,
			int cas) {
		switch (cas) {
		case 1:
			if (cOne.compareTo(filter) > 0) {
				return true;
			}
			break;
		case -1:
			if (cOne.compareTo(filter) < 0) {
				return true;
			}
			break;
		case 0:
			if (cOne.equals(filter)) {
				return true;
			}
			break;
		}
		return false;
	}
}
