/*
 * Holds a method name, an optional id and an optional data object, all set only through the
 * constructors; fields a constructor does not take stay null, and the getters return them as
 * stored.
 */
package renvolia.mobile.framework;

public class Cookie
{
	String method;
	String id;
	Object data;
		
	public Cookie(String method)
	{
		this.method = method;
	}
	
	public Cookie(String method, String id)
	{
		this.method = method;
		this.id = id;
		
	}

	public Cookie(String method, String id, Object data)
	{
		this(method, id);
		this.data = data;
		
	}
	
	public String getMethod()
	{
		return method;
	}
	
	public String getId()
	{
		return id;
	}
	
	public Object getData()
	{
		return data;
	}

}
