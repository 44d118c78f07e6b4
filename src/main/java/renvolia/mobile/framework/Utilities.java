/*
 * Static string and conversion helpers: turning a constraint group into a lookup table, pulling
 * the text between parentheses out of a date string, case-insensitive search, literal replace,
 * split, occurrence counting, and Base64 through Base64Coder. split_Str sizes its array with
 * NoOfOccurances, so both must count non-overlapping matches from left to right.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOConstraint;
import renvolia.mobile.framework.serialization.DAOConstraintRange;

import biz.source_code.base64Coder.Base64Coder;

import java.util.Date;
import java.util.Hashtable;

public class Utilities 
{

	/**
	 * Keys are the constraint Id as a decimal string, and values are an EnumOption array, an
	 * IntRange, or an int[2] holding X then Y. Enum constraints with null Enums, range constraints
	 * without exactly one range, and other types add nothing. A repeated Id overwrites the earlier
	 * entry, and a null Constraints array gives an empty table. A non-numeric range bound throws
	 * NumberFormatException out of this method.
	 */
	public static Hashtable getContraintMapFromGroup(DAOADTGroup group)
	{
		int i,j;
		
		Hashtable htConstraints = new Hashtable();
		
		if (null!=group.Constraints)
		{
			int size = group.Constraints.length;

			for (i=0; i<size; i++)
			{
				DAOConstraint constraint = group.Constraints[i];
				// enumeration constraint
				if (Constants.ConstraintType.CT_ENUM == constraint.Type)
				{
					if (null!=constraint.Enums)
					{
						int eSize = constraint.Enums.length;
						
						EnumOption []options = new EnumOption[eSize];
						for (j=0; j<eSize; j++)
						{
							options[j] = new EnumOption(constraint.Enums[j]);
						}
						htConstraints.put( Integer.toString(constraint.Id), options );
					}
				} 
				// number range constraint
				else if (Constants.ConstraintType.CT_INTRANGE == constraint.Type)
				{
					if ((null!=constraint.Ranges) && ( 1 == constraint.Ranges.length ))
					{
						DAOConstraintRange constrRange = constraint.Ranges[0];
						IntRange intRange = new IntRange(Integer.parseInt(constrRange.MinValue), Integer.parseInt(constrRange.MaxValue));
						
						htConstraints.put(Integer.toString(constraint.Id), intRange);
					}
				} 
				// size constraint, defaults to 60x60
				else if (Constants.ConstraintType.CT_DIMENSION == constraint.Type)
				{
					int[] XY = new int[2];
					
					if( constraint.Dimensions == null || constraint.Dimensions.length == 0 )
					{
					    XY[0] = Constants.Image.dimX;
					    XY[1] = Constants.Image.dimY;
					    htConstraints.put(Integer.toString(constraint.Id), XY);
					}
					else
					{
					    // Only the first dimension is read when several are given.
					    XY[0] = constraint.Dimensions[0].DimX;
					    XY[1] = constraint.Dimensions[0].DimY;
					    
					    htConstraints.put(Integer.toString(constraint.Id), XY);
					}
				}
			}
		}
		return htConstraints;
	}
	
	/**
	 * For "/Date(1234)/" this returns "1234". A missing ')' or null input makes the lookup throw,
	 * and "0" is returned instead; with no '(' the text starts at index 0.
	 */
	public static String jsonStringToDateTicks (String jsonDate)
	{
		String s = "0";
		try 
		{
            int open = jsonDate.indexOf('(');
            int close = jsonDate.indexOf(')');
            s = jsonDate.substring(open + 1, close);		
		}
		catch (Exception ex)
		{}
		
		return s;
	}
	
	public static String dateStringToDateTicks (String dateString)
	{		
		return "0";
	}
	
	/**
	 * Both strings are lower-cased first, so "ABC" searched for "b" from position 0 gives 1.
	 */
	public static int IndexOf(String source_str, String search_str, int position)
	{
		String s1 = source_str.toLowerCase();
		String s2 = search_str.toLowerCase();
		return s1.indexOf(s2, position);
	}

    public static String dateToString(Date date)
    {
    	return date.toString();
    }

	public static String Encode(byte[] data)
    {
    	return new String(Base64Coder.encode(data));
    }
    
    public static byte[] Decode(String data)
    {
       return Base64Coder.decode(data.toCharArray());
    }
    
    /**
     * Each search resumes just after the inserted text, so a targetExpr that contains sourceExpr
     * is not rescanned. For example, replace("a.b.c", ".", "-") gives "a-b-c".
     */
    public static String replace(String SourceStr, String sourceExpr, String targetExpr)
    {
    	int pos = SourceStr.indexOf(sourceExpr);
    	while(pos != -1)
    	{
    		if(pos==0)
    			SourceStr = targetExpr+SourceStr.substring(sourceExpr.length());
    		else
    			SourceStr = SourceStr.substring(0, pos)+targetExpr+SourceStr.substring(sourceExpr.length() + pos, SourceStr.length());
    		
    		pos = SourceStr.indexOf(sourceExpr, targetExpr.length() + pos);
    	}
    	return SourceStr;
    }
    
    /**
     * A null source gives an empty array. "a_b" split on "_" gives {"a", "b"} with each piece
     * trimmed, and a trailing separator adds a final empty string because the array length comes
     * from NoOfOccurances.
     */
    public static String[] split_Str(String SourceStr, String expr)
    {
    	String words[] = null;
        if (SourceStr == null)
        	words = new String[0];
        else 
        {
        	int size = NoOfOccurances(SourceStr, expr);
        	words = new String[size + 1];

        	int nextindex=0, beginindex=0;
        	for (int i=0; i<words.length; i++)
        	{
        		nextindex = SourceStr.indexOf(expr, nextindex);
        		if(nextindex == -1)
        			nextindex = SourceStr.length();
        			
        		words[i] = SourceStr.substring(beginindex, nextindex).trim();
        		nextindex += expr.length();
        		beginindex = nextindex;
        	}
        }
        return words;
    }
    
    /**
     * After a match, i jumps past it, so "aaa" searched for "aa" counts 1. Candidates are compared
     * from the last character back to the first, and j reaches 0 only on a full match. expr must
     * be non-empty whenever SourceStr is non-empty, since its first character is read.
     */
    public static int NoOfOccurances(String SourceStr, String expr)
    {
    	int count = 0;
        char[] SourceCharArr = SourceStr.toCharArray(), exprCharArr = expr.toCharArray();
        for(int i = 0; i<SourceStr.length();i++)
        {
            // only consider positions where the whole expression still fits
            if(i + expr.length() <= SourceStr.length() && SourceCharArr[i] == exprCharArr[0])
            {
                int j;
                for (j=expr.length(); j>0; j--)
                {
                    if(SourceCharArr[i + j - 1] != exprCharArr[j - 1])
                        break;
                }
                if(j == 0)
                {
                    count++;
                    i = i + expr.length() - 1;
                }
            }
        }
        return count;
    }
}
