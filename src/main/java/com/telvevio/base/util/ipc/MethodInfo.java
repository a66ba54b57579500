/*
 * Holds a method's parameter types, return type name and name. setTag joins them into a signature
 * string and needs pTypes set beforehand.
 */
package com.telvevio.base.util.ipc;

public class MethodInfo
{
	public Class<?>[] pTypes;
	public String	 tag    = "";
	public String	 reType;
	public String	 methodName;

	public void setTag()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		for (int i = 0; i < this.pTypes.length; i++)
			sb.append(this.pTypes[i].getSimpleName() + ",");
		StringBuffer tbuffer = sb;
		// Example: {boolean, int} builds "(boolean,int," and is cut to "(boolean,int)". With no
		// parameters "(" stays and becomes "()".
		if (sb.length() > 2)
			tbuffer = new StringBuffer(sb.substring(0, sb.lastIndexOf(",")));
		tbuffer.append(")");
		this.tag = (this.reType + " " + this.methodName + tbuffer.toString());
	}
}
