package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.Trace;

import java.lang.reflect.Array;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Builds objects from JSON by type name. "int" and "Integer" give Integer, "String" gives
 * String, and any other name is a class of this package, with or without its DAO prefix: "RD" and
 * "DAORD" both give DAORD, filled by its fromJSON.
 */
public class JSONSerializer
{
	/**
	 * Reads a web response envelope {"Ret":int,"Msg":str,"Obj":...} into a DAOOpResponse whose
	 * Obj is built by the type name: a JSON array gives a typed array (DAOADTLayout[], Integer[]),
	 * an object a single object, and a DAOIDM arrives as its getInner(), so "DAOIDM" gives
	 * DAOInstanceData or DAOInstanceData[]. Text without "Ret", such as a stored ad, gives the
	 * object itself. Returns null when the text cannot be read.
	 */
	public static Object constructObjectFromWebResponse(String text, String typeName)
	{
		try
		{
			JSONObject json = new JSONObject(text);
			if (!json.has("Ret"))
				return constructObject(json, typeName);

			DAOOpResponse response = new DAOOpResponse();
			response.Ret = json.getInt("Ret");
			response.Msg = json.getStringOrNull("Msg");

			Object obj = json.opt("Obj");
			if (obj instanceof JSONArray)
			{
				JSONArray values = (JSONArray) obj;
				Class type = "DAOIDM".equals(typeName) ? DAOInstanceData.class : getType(typeName);
				Object array = Array.newInstance(type, values.length());
				for (int i = 0; i < values.length(); i++)
					Array.set(array, i, constructResult(values.get(i), typeName));
				response.Obj = array;
			}
			else
			{
				response.Obj = constructResult(obj, typeName);
			}
			return response;
		}
		catch (Exception e)
		{
			Trace.WriteInfo("JSONSerializer.constructObjectFromWebResponse", e.toString());
			return null;
		}
	}

	private static Object constructResult(Object value, String typeName) throws JSONException
	{
		Object ret = constructObject(value, typeName);
		if (ret instanceof DAOIDM)
			ret = ((DAOIDM) ret).getInner();
		return ret;
	}

	/**
	 * Builds one object of the named type from a JSON value. A JSON null or a missing value gives
	 * null, except for "String", where JSON null stays JSONObject.NULL so that callers can tell it
	 * from text.
	 */
	public static Object constructObject(Object value, String typeName) throws JSONException
	{
		if (value == null)
			return null;
		if ("String".equals(typeName))
			return (value == JSONObject.NULL) ? value : value.toString();
		if (value == JSONObject.NULL)
			return null;
		if ("int".equals(typeName) || "Integer".equals(typeName))
		{
			if (value instanceof Number)
				return Integer.valueOf(((Number) value).intValue());
			try
			{
				return Integer.valueOf(value.toString().trim());
			}
			catch (NumberFormatException e)
			{
				throw new JSONException("Not an int: " + value);
			}
		}
		if (!(value instanceof JSONObject))
			throw new JSONException("Not an object for " + typeName + ": " + value);
		IWebResponseParam ret;
		try
		{
			ret = (IWebResponseParam) getType(typeName).newInstance();
		}
		catch (Exception e)
		{
			throw new JSONException("Cannot create " + typeName);
		}
		ret.fromJSON((JSONObject) value);
		return ret;
	}

	/**
	 * The class for a type name, e.g. DAOLayoutPubSub.class for "DAOLayoutPubSub" and
	 * Integer.class for "int".
	 */
	public static Class getType(String typeName) throws JSONException
	{
		if ("int".equals(typeName) || "Integer".equals(typeName))
			return Integer.class;
		if ("String".equals(typeName))
			return String.class;
		String name = typeName.startsWith("DAO") ? typeName : "DAO" + typeName;
		try
		{
			return Class.forName("renvolia.mobile.framework.serialization." + name);
		}
		catch (ClassNotFoundException e)
		{
			throw new JSONException("Unknown type " + typeName);
		}
	}
}
