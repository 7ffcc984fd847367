/*
 * Converts between generic CORBA object references and PartitionAgent. Narrowing wraps the
 * reference's delegate in a new _PartitionAgentStub, and read, extract, narrow, unchecked_narrow
 * and every bind overload go through narrowObject. The class also writes references to streams and
 * Any values. It builds the interface TypeCode lazily and caches it; insert and the holder's _type
 * use that TypeCode. The stub class and the TypeCode class object are looked up once and kept in
 * static fields.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server;

public final class PartitionAgentHelper {

	/**
	 * Turns ClassNotFoundException into an unchecked NoClassDefFoundError, so the lookups can sit
	 * inside the conditional expressions in type() and read() without try blocks.
	 */
	static Class classForName(String id) {
		try
		{
			return Class.forName(id);
		}
		catch (ClassNotFoundException cnf)
		{
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}
	
	/**
	 * Filled on the first read() and reused afterwards; null until then.
	 */
	static Class stubClass;
	/**
	 * Filled on the first type() call; the class object serves as the lock that guards TypeCode
	 * creation.
	 */
	static Class typeCodeClass;
	public static String id() {
		return "IDL:borland.com/Enterprise/Server/PartitionAgent:1.0";
	}

	public PartitionAgentHelper() {
	}

	private static org.omg.CORBA.TypeCode typeCode;
	private static boolean initialized = false;

	/**
	 * Double-checked lazy creation: the outer null test skips locking once the TypeCode exists.
	 * The inner test stops a thread that waited on the lock from building a second one.
	 */
	public static org.omg.CORBA.TypeCode type() {
		if (typeCode == null)
		{
			synchronized (typeCodeClass == null
				? typeCodeClass = classForName("org.omg.CORBA.TypeCode") : typeCodeClass)
			{
				if (typeCode == null)
				{
					typeCode = orb().create_interface_tc(id(), "PartitionAgent");
				} // end if
			} // end syncronized
		} // end if
		return typeCode;
	}

	/**
	 * Unlike read(), this uses the checking narrow, so an Any holding a reference that fails _is_a
	 * for this id gives BAD_PARAM.
	 */
	public static PartitionAgent extract(org.omg.CORBA.Any a) {
		return narrow(a.extract_Object());
	}

	public static void insert(org.omg.CORBA.Any a, PartitionAgent that) {
		a.insert_Object(that, type());
	}

	/**
	 * Null passes the check and goes straight to write_Object; any other value must be an
	 * ObjectImpl, or BAD_PARAM is thrown.
	 */
	public static void write(org.omg.CORBA.portable.OutputStream out, PartitionAgent theObject) {
		if (theObject != null && !(theObject instanceof org.omg.CORBA.portable.ObjectImpl))
		{
			throw new org.omg.CORBA.BAD_PARAM();
		}
		out.write_Object(theObject);
	}

	/**
	 * Asks the stream for a reference of the stub class, then narrows without the _is_a check.
	 */
	public static PartitionAgent read(org.omg.CORBA.portable.InputStream in) {
		return narrowObject(in.read_Object(stubClass == null
			? stubClass = classForName(
				"com.borland.jbuilder.enterprise.ejb.bes.Server._PartitionAgentStub")
			: stubClass), true);
	}

	private static org.omg.CORBA.ORB orb() {
		return org.omg.CORBA.ORB.init();
	}

	public org.omg.CORBA.TypeCode get_type() {
		return type();
	}

	public String get_id() {
		return id();
	}

	/**
	 * Null fails the instanceof test, so this instance form rejects null with BAD_PARAM, while the
	 * static write accepts it.
	 */
	public void write_Object(org.omg.CORBA.portable.OutputStream out, Object theObject) {
		if (!(theObject instanceof PartitionAgent))
		{
			throw new org.omg.CORBA.BAD_PARAM();
		} // end if
		write(out, (PartitionAgent) theObject);
	}

	public Object read_Object(org.omg.CORBA.portable.InputStream in) {
		return read(in);
	}

	/**
	 * Binds by name and address info. Both bind families need the ORB to be the
	 * com.inprise.vbroker ORB subclass, or they throw BAD_PARAM, and both narrow without the _is_a
	 * check.
	 */
	public static PartitionAgent bind(org.omg.CORBA.ORB orb, String name, byte[] addressInfo, String host, com.inprise.vbroker.CORBA.BindOptions options) {
		if (!(orb instanceof com.inprise.vbroker.CORBA.ORB))
		{
			throw new org.omg.CORBA.BAD_PARAM();
		} // end if
		return narrowObject(((com.inprise.vbroker.CORBA.ORB) orb).bind(name, addressInfo, host, options), true);
	}

	/**
	 * Delegates with a null host and null options.
	 */
	public static PartitionAgent bind(org.omg.CORBA.ORB orb, String name, byte addressInfo[]) {
		return bind(orb, name, addressInfo, null, null);
	}

	/**
	 * Binds by this interface's repository id plus an optional name and host.
	 */
	public static PartitionAgent bind(org.omg.CORBA.ORB orb, String name, String host, com.inprise.vbroker.CORBA.BindOptions options) {
		if (!(orb instanceof com.inprise.vbroker.CORBA.ORB))
		{
			throw new org.omg.CORBA.BAD_PARAM();
		} // end if
		return narrowObject(((com.inprise.vbroker.CORBA.ORB) orb).bind(id(), name, host, options), true);
	}

	public static PartitionAgent bind(org.omg.CORBA.ORB orb, String name) {
		return bind(orb, name, (String) null, (com.inprise.vbroker.CORBA.BindOptions) null);
	}

	/**
	 * Three nulls resolve to the four-argument (name, host, options) overload, because the
	 * three-argument form takes a byte array and the other form takes five arguments.
	 */
	public static PartitionAgent bind(org.omg.CORBA.ORB orb) {
		return bind(orb, null, null, null);
	}

	/**
	 * Order matters here. Null returns null, and an object that already implements PartitionAgent
	 * is returned as is. Only after that, and only when flag is false, is _is_a checked. Otherwise
	 * a new stub shares the reference's delegate. Example: narrow(null) returns null and does not
	 * throw BAD_PARAM.
	 */
	private static PartitionAgent narrowObject(org.omg.CORBA.Object theObject, boolean flag)
	{
		if (theObject == null)
			return null;
		if (theObject instanceof PartitionAgent)
			return ((PartitionAgent) theObject);
		if (!flag && !theObject._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();
		org.omg.CORBA.portable.ObjectImpl that = (org.omg.CORBA.portable.ObjectImpl) theObject;
		_PartitionAgentStub newbe = new _PartitionAgentStub();
		newbe._set_delegate(that._get_delegate());
		return newbe;
	}

	/**
	 * Skips the _is_a check and always wraps in a stub, unless the object is null or already a
	 * PartitionAgent.
	 */
	public static PartitionAgent unchecked_narrow(org.omg.CORBA.Object theObject)
	{
		return narrowObject(theObject, true);
	}

	public static PartitionAgent narrow(org.omg.CORBA.Object theObject) {
		return narrowObject(theObject, false);
	}
}
