package renvolia.mobile.framework;

/**
 * Bundles a method name with up to two context values. Fields that a constructor does not set stay
 * null, so both getters may return null.
 */
public class Cookie
{
	String method;
	String context1;
	Object context2;
		
	public Cookie(String method)
	{
		this.method = method;
	}
	
	public Cookie(String method, String context1)
	{
		this.method = method;
		this.context1 = context1;
		
	}

	public Cookie(String method, String context1, Object context2)
	{
		this(method, context1);
		this.context2 = context2;
		
	}
	
	public String getMethod()
	{
		return method;
	}
	
	public String getcontext1()
	{
		return context1;
	}
	
	public Object getContext2()
	{
		return context2;
	}

}
