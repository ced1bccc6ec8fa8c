/*
 * Builds HTML strings for Swing tool tips as a padded table, with an optional header cell for the
 * title and the detail text in the cells. The multi-line variants split the detail on newline
 * characters and append each line followed by a cell-closing tag. Title and detail are inserted as
 * given, without escaping.
 */
package ru.telbeza.toolkit.gui;

/**
 * Class provides html tool tips builder.
 */
public final class HTMLToolTipBuilder
{
	public static final String fromTitleAndDetail(String title, String detail)
	{
		return "<html><table cellpadding=\"5\"><th>" + title + "</th><tr><td>"
				+ detail + "</td></tr></table></html>";
	}
	
	public static final String fromTitleAndMultiLinesDetail(String title,
			String detail)
	{
		// A null detail throws NullPointerException here; split drops trailing empty lines, so
		// "a\n\n" gives one line.
		String[] lines = detail.split("\n");
		int linesCount = lines.length;
		
		StringBuffer builder = new StringBuffer("<html><table cellpadding=\"5\"><th>" +
				title + "</th><tr><td>");
        for (int i = 0; i < linesCount; i++)
        {
            builder.append(lines[i]);
            builder.append("</td></tr>");
        }
        builder.append("</table></html>");
        
        return builder.toString();
	}
	
	public static final String fromMultiLinesDetail(String detail)
	{
		String[] lines = detail.split("\n");
		int linesCount = lines.length;

		StringBuffer builder = new StringBuffer(
				"<html><table cellpadding=\"3\"><tr><td>");
		for (int i = 0; i < linesCount; i++)
		{
			builder.append(lines[i]);
			builder.append("</td></tr>");
		}
		builder.append("</table></html>");

		return builder.toString();
	}
}
