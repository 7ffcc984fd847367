/*
 * Server-side dispatch base for the partition agent: a concrete servant implements the eighteen
 * abstract operations, and the ORB calls _invoke with an operation name. The name is looked up in
 * a static table that gives an interface index and an operation number. The static _invoke then
 * switches on that number: it unmarshals the wide-string argument, calls the target, and writes
 * either the result or a declared user exception into a reply from the response handler. The
 * static _invoke accepts any PartitionAgentOperations, so it can dispatch to an object other than
 * this servant.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server;

import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;
import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty;
import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName;

import java.util.Dictionary;
import java.util.Hashtable;

public abstract class PartitionAgentPOA
	extends org.omg.PortableServer.Servant
	implements PartitionAgentOperations, org.omg.CORBA.portable.InvokeHandler
{
	/**
	 * Returns the reference for this servant, converted through the helper's checking narrow.
	 */
	public PartitionAgent _this() {
		return PartitionAgentHelper.narrow(super._this_object());
	}

	/**
	 * Same as _this(), but obtains the reference through the given ORB.
	 */
	public PartitionAgent _this(org.omg.CORBA.ORB orb) {
		return PartitionAgentHelper.narrow(super._this_object(orb));
	}

	/**
	 * Maps each operation name to {interface index, operation number}; it is shared by all
	 * instances and filled once when the class loads.
	 */
	private static Dictionary operationTable;
	static {
		operationTable = new Hashtable<String, int[]>();
		// Index 0 is the only interface used. The second number must match the case in the static
		// _invoke: for example, getPartitionState is case 0 and getPartitionServiceStateProperties
		// is case 17.
		operationTable.put("getPartitionState", new int[]{0, 0});
		operationTable.put("stopNormalPartition", new int[]{0, 1});
		operationTable.put("stopKillPartition", new int[]{0, 2});
		operationTable.put("restartPartition", new int[]{0, 3});
		operationTable.put("getPartitionServiceState", new int[]{0, 4});
		operationTable.put("isEarRunning", new int[]{0, 5});
		operationTable.put("loadEar", new int[]{0, 6});
		operationTable.put("unloadEar", new int[]{0, 7});
		operationTable.put("isWarRunning", new int[]{0, 8});
		operationTable.put("loadWar", new int[]{0, 9});
		operationTable.put("unloadWar", new int[]{0, 10});
		operationTable.put("isEjbJarRunning", new int[]{0, 11});
		operationTable.put("loadEjbJar", new int[]{0, 12});
		operationTable.put("unloadEjbJar", new int[]{0, 13});
		operationTable.put("loadRar", new int[]{0, 14});
		operationTable.put("unloadRar", new int[]{0, 15});
		operationTable.put("getPartitionStateProperties", new int[]{0, 16});
		operationTable.put("getPartitionServiceStateProperties", new int[]{0, 17});
	};

	/**
	 * Redeclared from PartitionAgentOperations; a concrete servant implements each one, and the
	 * static _invoke reaches them through its target parameter.
	 */
	public abstract short getPartitionState() throws AgentException;

	public abstract void stopNormalPartition() throws AgentException;

	public abstract void stopKillPartition() throws AgentException;

	public abstract void restartPartition() throws AgentException;

	/**
	 * Name-taking operations also declare UnknownName, which _invoke sends as its own exception
	 * reply.
	 */
	public abstract short getPartitionServiceState(String name) throws AgentException, UnknownName;

	public abstract boolean isEarRunning(String name) throws AgentException, UnknownName;

	public abstract void loadEar(String name) throws AgentException, UnknownName;

	public abstract void unloadEar(String name) throws AgentException, UnknownName;

	public abstract boolean isWarRunning(String name) throws AgentException, UnknownName;

	public abstract void loadWar(String name) throws AgentException, UnknownName;

	public abstract void unloadWar(String name) throws AgentException, UnknownName;

	public abstract boolean isEjbJarRunning(String name) throws AgentException, UnknownName;

	public abstract void loadEjbJar(String name) throws AgentException, UnknownName;

	public abstract void unloadEjbJar(String name) throws AgentException, UnknownName;

	public abstract void loadRar(String name) throws AgentException, UnknownName;

	public abstract void unloadRar(String name) throws AgentException, UnknownName;

	public abstract StringProperty[] getPartitionStateProperties() throws AgentException;

	public abstract StringProperty[] getPartitionServiceStateProperties(String name) throws AgentException, UnknownName;

	/**
	 * Returned by _all_interfaces; holds one repository id, the same string as
	 * PartitionAgentHelper.id().
	 */
	private static String[] repositoryIds = {
		"IDL:borland.com/Enterprise/Server/PartitionAgent:1.0"
	};

	public org.omg.CORBA.portable.OutputStream _invoke(String opName, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler handler) {
		// Lookup is by exact string, so a misspelled or differently cased name finds nothing and
		// gets BAD_OPERATION.
		int[] tinfo = (int[]) operationTable.get(opName);
		if (tinfo == null)
		{
			throw new org.omg.CORBA.BAD_OPERATION();
		} // end if
		// Every table entry has interface index 0, so the default branch is reached only if the
		// table gains another index.
		switch (tinfo[0])
		{
		// PartitionAgent:1.0
		case 0:
			// Dispatches with this servant as the target.
			return _invoke(this, tinfo[1], in, handler);
		default:
			throw new org.omg.CORBA.BAD_OPERATION();
		} // end switch
	}

	/**
	 * Each case reads its argument before the target method runs, so an unmarshalling failure
	 * happens before any work is done. Exceptions other than the declared user exceptions are not
	 * caught here and leave _invoke.
	 */
	public static org.omg.CORBA.portable.OutputStream _invoke(PartitionAgentOperations target, int opNum, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler handler) {
		// Every case assigns out before its break, so for opNum 0 to 17 the returned value is
		// never null.
		org.omg.CORBA.portable.OutputStream out = null;
		switch (opNum)
		{
		case 0: // getPartitionState
		{
			// The loop body runs once, because each path through it ends in a break.
			while (true)
				{
					try
					{
						// The target runs before createReply, so if it throws, no normal reply is
						// started and the catch starts an exception reply instead.
						short result = target.getPartitionState();
						out = handler.createReply();
						// The short goes out as an unsigned 16-bit value: a result of -1 is sent
						// with all 16 bits set, which a reader of the unsigned type sees as 65535.
						out.write_ushort(result);
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						// The helper writes the caught exception into the exception reply, and
						// that stream is what _invoke returns.
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
						break;
					}
				} // end while
			// This break ends the case; the break inside the loop only ended the loop.
			break;
		} // end case 0

		case 1: // stopNormalPartition
		{
			while (true)
				{
					try
					{
						// An empty normal reply is created on success for this void operation;
						// likewise for cases 2 and 3.
						target.stopNormalPartition();
						out = handler.createReply();
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
						break;
					}
				} // end while
			break;
		} // end case 1

		case 2: // stopKillPartition
		{
			while (true)
				{
					try
					{
						target.stopKillPartition();
						out = handler.createReply();
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
						break;
					}
				} // end while
			break;
		} // end case 2

		case 3: // restartPartition
		{
			while (true)
				{
					try
					{
						target.restartPartition();
						out = handler.createReply();
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
						break;
					}
				} // end while
			break;
		} // end case 3

		// Every name-taking operation reads exactly one wide string from the request as its
		// argument.
		case 4: // getPartitionServiceState
		{
			while (true)
				{
					try
					{
						// Whatever name is read, even an empty one, goes to the target unchecked;
						// rejecting it is left to the implementation.
						short result = target.getPartitionServiceState(in.read_wstring());
						out = handler.createReply();
						out.write_ushort(result);
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						// UnknownName and AgentException each get their own exception reply,
						// written by the matching helper, so the client can tell them apart.
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					// Neither catch block breaks, so control falls to this break whichever way the
					// try ends, keeping the loop to a single pass.
					break;
				} // end while
			break;
		} // end case 4

		case 5: // isEarRunning
		{
			while (true)
				{
					try
					{
						// Boolean results are written with write_boolean after the reply is
						// created; cases 8 and 11 do the same.
						boolean result = target.isEarRunning(in.read_wstring());
						out = handler.createReply();
						out.write_boolean(result);
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 5

		case 6: // loadEar
		{
			while (true)
				{
					try
					{
						// Void name-taking operations send an empty normal reply on success; cases
						// 7, 9, 10 and 12 to 15 repeat this pattern with their own target method.
						target.loadEar(in.read_wstring());
						out = handler.createReply();
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 6

		case 7: // unloadEar
		{
			while (true)
				{
					try
					{
						// Same pattern as loadEar: one wide-string argument and an empty reply,
						// with either declared exception turned into an exception reply.
						target.unloadEar(in.read_wstring());
						out = handler.createReply();
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 7

		case 8: // isWarRunning
		{
			while (true)
				{
					try
					{
						// Same as isEarRunning, calling the target's isWarRunning instead.
						boolean result = target.isWarRunning(in.read_wstring());
						out = handler.createReply();
						out.write_boolean(result);
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 8

		case 9: // loadWar
		{
			while (true)
				{
					try
					{
						target.loadWar(in.read_wstring());
						out = handler.createReply();
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 9

		case 10: // unloadWar
		{
			while (true)
				{
					try
					{
						target.unloadWar(in.read_wstring());
						out = handler.createReply();
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 10

		case 11: // isEjbJarRunning
		{
			while (true)
				{
					try
					{
						// Same as isEarRunning, calling the target's isEjbJarRunning instead.
						boolean result = target.isEjbJarRunning(in.read_wstring());
						out = handler.createReply();
						out.write_boolean(result);
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 11

		case 12: // loadEjbJar
		{
			while (true)
				{
					try
					{
						target.loadEjbJar(in.read_wstring());
						out = handler.createReply();
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 12

		case 13: // unloadEjbJar
		{
			while (true)
				{
					try
					{
						target.unloadEjbJar(in.read_wstring());
						out = handler.createReply();
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 13

		case 14: // loadRar
		{
			while (true)
				{
					try
					{
						// Same void pattern as loadEar, calling the target's loadRar.
						target.loadRar(in.read_wstring());
						out = handler.createReply();
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 14

		case 15: // unloadRar
		{
			while (true)
				{
					try
					{
						target.unloadRar(in.read_wstring());
						out = handler.createReply();
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 15

		case 16: // getPartitionStateProperties
		{
			while (true)
				{
					try
					{
						// The array result is written by StringPropertiesHelper after the reply is
						// created; how a null or empty array is encoded depends on that helper.
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[] result = target.getPartitionStateProperties();
						out = handler.createReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertiesHelper.write(out, result);
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						// This operation declares only AgentException, so there is a single catch
						// block.
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 16

		case 17: // getPartitionServiceStateProperties
		{
			while (true)
				{
					try
					{
						// Combines the name argument of case 4 with the array reply of case 16.
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[] result = target.getPartitionServiceStateProperties(in.read_wstring());
						out = handler.createReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertiesHelper.write(out, result);
						break;
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper.write(out, ex);
					}
					catch (com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException ex)
					{
						out = handler.createExceptionReply();
						com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper.write(out, ex);
					}
					break;
				} // end while
			break;
		} // end case 17

		// opNum values outside 0 to 17 can arrive only when this static method is called directly,
		// and they raise BAD_OPERATION.
		default:
			throw new org.omg.CORBA.BAD_OPERATION();
		} // end switch

		// Holds either a normal reply with the result or an exception reply; the ORB sends it back
		// to the caller.
		return out;
	} // end method invoke

	/**
	 * Reports the same single repository id for every POA and object id; neither argument is used.
	 */
	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
		return repositoryIds;
	} // end method _all_interfaces

} // class PartitionAgentPOA
