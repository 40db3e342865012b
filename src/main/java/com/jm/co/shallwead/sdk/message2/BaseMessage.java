package com.jm.co.shallwead.sdk.message2;

import com.jm.co.shallwead.sdk.model2.PersistentBase;

/**
 * Request message is either a Command or List. <br/>
 *
 * Field name prefixes: in a List message the request fields start with "List_", the fields that
 * query data with "List_Call_" and the fields that hold results with "List_Reply_"; in a Command
 * message the request fields start with "Call_".
 */

public abstract class BaseMessage extends PersistentBase
{
	// default message behaviour
	public boolean isMore()
	{
		// Defaults for a single-shot message: no further pages, and a count of -1 means no default
		// limit is set here.
		return false;
	}

	public static boolean isEnabled()
	{
		return false;
	}

	public static int getDefaultCount()
	{
		return -1;
	}

	/**
	 * Query for data items. The fields always start with "List_Call_".
	 * 
	 * ex) How many(limit) the reply need to return How many(from) the database need to skip for reply
	 */
	public int List_Call_LimitFrom = 0;
	/**
	 * Query for the result of this pagination. The fields always start with "List_Reply_".
	 * 
	 * ex) Whether the pagination has more data or not.
	 */
	public boolean List_Reply_DontMore = false;

	// Prefix of fields
	public static final String Prefix_List = "List_";
	/**
	 * Command request fields start with this prefix; list fields combine it after Prefix_List.
	 */
	public static final String Prefix_Call = "Call_";
	public static final String Prefix_Reply = "Reply_";
}
