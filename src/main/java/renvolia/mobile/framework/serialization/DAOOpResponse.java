package renvolia.mobile.framework.serialization;

/**
 * Object definition for DAO Operation Response, the envelope of every web response: the return
 * code, its message and the returned object, built by JSONSerializer
 *
 */
public class DAOOpResponse
{
	public int Ret;
	public String Msg;
	public Object Obj;
}
