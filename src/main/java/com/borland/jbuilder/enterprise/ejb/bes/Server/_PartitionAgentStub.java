/*
 * Client-side proxy that forwards each PartitionAgent operation either through the ORB or straight
 * to a servant in the same process. Each interface method runs the same retry loop. When
 * _is_local() is false, it marshals the arguments into a request, invokes it, reads the reply and
 * maps user exceptions by repository ID. When it is true, it borrows the servant through
 * _servant_preinvoke, calls the matching PartitionAgentOperations method, and hands the servant
 * back with _servant_postinvoke in a finally block. A RemarshalException on the remote path, or a
 * null ServantObject on the local path, sends the loop round again, so the remote-or-local choice
 * is made anew on each pass.
 */
package com.borland.jbuilder.enterprise.ejb.bes.Server;

import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException;
import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentExceptionHelper;
import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringPropertiesHelper;
import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty;
import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName;
import com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownNameHelper;
import com.inprise.vbroker.CORBA.portable.ObjectImpl;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Extends the ORB's ObjectImpl, which supplies _request, _invoke, _releaseReply, _is_local and the
 * servant pre/post hooks used below. Those calls go through the delegate held by ObjectImpl, so a
 * stub built with the empty constructor works only once a delegate has been set on it.
 */
public class _PartitionAgentStub extends ObjectImpl implements PartitionAgent {
    /**
     * Starts null, so the _opsClass initialiser below performs the class lookup once and stores
     * the result here. Nothing else in this class reads or writes this field.
     */
    static Class operationsClassCache = null;
    /**
     * Holds the single repository ID this stub answers for. _ids() returns this array, and
     * ObjectImpl's type checks compare requested IDs against it.
     */
    private static String[] repositoryIds = { "IDL:borland.com/Enterprise/Server/PartitionAgent:1.0",
        };

    /**
     * Resolves a class by name through Class.forName. It turns the checked ClassNotFoundException
     * into a NoClassDefFoundError so it can run inside a static field initialiser, which cannot
     * throw checked exceptions. A missing operations interface therefore makes initialisation of
     * this stub class fail.
     */
    static Class class$(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Passed as the expected servant type to every _servant_preinvoke call, so a collocated
     * servant is handed out only if it matches this interface. That is what lets the local
     * branches cast so.servant to PartitionAgentOperations.
     */
    public static final java.lang.Class _opsClass
            = (operationsClassCache == null)? (operationsClassCache =
                class$("com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentOperations")): operationsClassCache;

    public _PartitionAgentStub() {
    }

    /**
     * Fetches the property list for one named service. The name goes out as a wide string, and the
     * reply is decoded into a StringProperty array by StringPropertiesHelper. UnknownName and
     * AgentException are the two user exceptions this method turns back into typed Java
     * exceptions.
     */
    public com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[] getPartitionServiceStateProperties(String fullServiceName) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        // The loop exists only for retries: every successful path returns and every failure path
        // throws, so each pass is one complete attempt.
        while (true) {
            // Asked again on every pass, so a retry can switch between the ORB path and the
            // direct-servant path.
            if (!_is_local()) {
                // Declared outside the try so the finally block can release it. It stays null if
                // _request or _invoke throws, and _releaseReply then receives null.
                InputStream in = null;
                try {
                    // The true flag tells the ORB a reply is expected, which this operation needs
                    // because both the result and any user exception arrive in that reply.
                    OutputStream out = _request("getPartitionServiceStateProperties", true);

                    String fullServiceName_tmp = fullServiceName;
                    // The argument must be written before _invoke sends the request, and the
                    // receiving side reads exactly one wide string. Changing its type or adding
                    // fields here would break the call on the wire.
                    out.write_wstring(fullServiceName_tmp);
                    in = _invoke(out);
                    // The wire layout of the result comes from StringPropertiesHelper, so the
                    // array length and element order are whatever the server sent.
                    StringProperty[] ret = StringPropertiesHelper.read(in);
                    return ret;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    // The repository ID of the raised user exception decides which helper can
                    // decode the rest of the exception stream.
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        // The helper reads the exception body from the stream carried by
                        // ApplicationException, and the result is thrown as the checked
                        // UnknownName.
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        // Any user exception ID this operation does not declare reaches the caller
                        // as the CORBA system exception UNKNOWN. The offending ID is kept in the
                        // message.
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    // The ORB has asked for the request to be built and sent again. continue
                    // restarts from the _is_local() test, and the finally block releases this
                    // pass's reply before the next pass begins.
                    continue;
                } finally {
                    // Runs on return, throw and continue alike, so each pass gives its reply
                    // stream back to the ORB.
                    _releaseReply(in);
                }
            } else {
                // Asks the ORB for the collocated servant for this operation name. A null result
                // means the servant cannot be used directly on this pass.
                ServantObject so = _servant_preinvoke("getPartitionServiceStateProperties", _opsClass);
                if (so == null) {
                    // Retrying here, rather than failing, lets the next pass take the remote
                    // branch if _is_local() now answers false.
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                        // The servant receives the caller's String without any marshalling. An
                        // UnknownName or AgentException it throws propagates unchanged, without
                        // the repository-ID mapping used on the remote path.
                        return servant.getPartitionServiceStateProperties(fullServiceName);
                } finally {
                    // Must follow every non-null preinvoke, even when the servant throws, so the
                    // ORB's state for the local call is undone before control leaves.
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Same flow as the per-service variant, but the request carries no argument, only the
     * operation name. Only AgentException is mapped here, so an UnknownName raised by the server
     * would arrive as UNKNOWN.
     */
    public com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.StringProperty[] getPartitionStateProperties() throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("getPartitionStateProperties", true);

                    in = _invoke(out);
                    // The reply holds only the property array, read with the same helper as the
                    // per-service query, so both methods share one result format.
                    StringProperty[] ret = StringPropertiesHelper.read(in);
                    return ret;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        // Every user exception ID other than AgentException's lands here,
                        // including one the per-service query would have mapped.
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                // The operation name given to preinvoke must match the remote one, so both paths
                // refer to the same operation.
                ServantObject so = _servant_preinvoke("getPartitionStateProperties", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                        return servant.getPartitionStateProperties();
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Sends one module ID and expects an empty reply. Returning right after _invoke is enough,
     * because _invoke returns normally only when the server finished without a user exception.
     */
    public void unloadRar(String rarModuleID) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("unloadRar", true);

                    String rarModuleID_tmp = rarModuleID;
                    out.write_wstring(rarModuleID_tmp);
                    in = _invoke(out);
                    // A void operation has no reply body to read, but the finally block still
                    // releases the reply stream.
                    return;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                // Same servant handshake as the query methods, keyed by this operation's name.
                ServantObject so = _servant_preinvoke("unloadRar", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                    servant.unloadRar(rarModuleID);
                } finally {
                    _servant_postinvoke(so);
                }
                // The return sits after the finally, so _servant_postinvoke runs before the method
                // leaves. An exception from the servant skips this return and propagates after
                // postinvoke.
                return;
            }
        }
    }

    /**
     * Same shape as unloadRar. The two differ only in the operation name passed to _request and
     * _servant_preinvoke, which must match the server's name exactly.
     */
    public void loadRar(String rarModuleID) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("loadRar", true);

                    String rarModuleID_tmp = rarModuleID;
                    // The module ID is the only argument, written as a wide string before the
                    // request is sent.
                    out.write_wstring(rarModuleID_tmp);
                    in = _invoke(out);
                    return;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        // A failure to load surfaces here as a typed AgentException, decoded from
                        // the exception stream.
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("loadRar", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                    // On the local path the servant call is the whole operation, and its checked
                    // exceptions reach the caller directly.
                    servant.loadRar(rarModuleID);
                } finally {
                    _servant_postinvoke(so);
                }
                return;
            }
        }
    }

    /**
     * Takes a jar module ID and returns nothing. Both UnknownName and AgentException are mapped
     * from the reply.
     */
    public void unloadEjbJar(String jarModuleID) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("unloadEjbJar", true);

                    String jarModuleID_tmp = jarModuleID;
                    // The single wide-string argument; the remote operation reads exactly this one
                    // value.
                    out.write_wstring(jarModuleID_tmp);
                    in = _invoke(out);
                    return;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    // A remarshal request makes the next pass rebuild the message, so the module
                    // ID is written again from the parameter.
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("unloadEjbJar", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                    servant.unloadEjbJar(jarModuleID);
                } finally {
                    _servant_postinvoke(so);
                }
                return;
            }
        }
    }

    /**
     * Counterpart to unloadEjbJar, with the same argument encoding and exception mapping; only the
     * operation name differs.
     */
    public void loadEjbJar(String jarModuleID) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("loadEjbJar", true);

                    String jarModuleID_tmp = jarModuleID;
                    out.write_wstring(jarModuleID_tmp);
                    in = _invoke(out);
                    return;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("loadEjbJar", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                    // The direct call does not copy jarModuleID, since there is no marshalling on
                    // this path.
                    servant.loadEjbJar(jarModuleID);
                } finally {
                    _servant_postinvoke(so);
                }
                return;
            }
        }
    }

    /**
     * Answers a yes/no query for a jar module. The remote path reads one boolean from the reply;
     * the local path returns the servant's boolean directly.
     */
    public boolean isEjbJarRunning(String jarModuleID) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("isEjbJarRunning", true);

                    String jarModuleID_tmp = jarModuleID;
                    out.write_wstring(jarModuleID_tmp);
                    in = _invoke(out);
                    // The reply body is a single boolean, so no other field may be read before or
                    // after it.
                    boolean ret = in.read_boolean();
                    return ret;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("isEjbJarRunning", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                        // Returning from inside the try still runs _servant_postinvoke first,
                        // because the finally executes before control leaves.
                        return servant.isEjbJarRunning(jarModuleID);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Takes a web module ID and expects an empty reply, with the same two exceptions mapped as the
     * other module operations.
     */
    public void unloadWar(String webModuleID) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("unloadWar", true);

                    String webModuleID_tmp = webModuleID;
                    // Written as a wide string, the same encoding used for every module ID in this
                    // stub.
                    out.write_wstring(webModuleID_tmp);
                    in = _invoke(out);
                    return;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    // Released on every exit from this pass, including the throws in the catch
                    // block above.
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("unloadWar", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                    servant.unloadWar(webModuleID);
                } finally {
                    _servant_postinvoke(so);
                }
                return;
            }
        }
    }

    /**
     * Counterpart to unloadWar: same argument, same empty reply, different operation name.
     */
    public void loadWar(String webModuleID) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("loadWar", true);

                    String webModuleID_tmp = webModuleID;
                    out.write_wstring(webModuleID_tmp);
                    in = _invoke(out);
                    return;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    // Retrying re-enters the loop from the top, so _request is called again and a
                    // fresh output stream is built.
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("loadWar", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                    servant.loadWar(webModuleID);
                } finally {
                    _servant_postinvoke(so);
                }
                // Reached only after the servant returned normally and postinvoke ran.
                return;
            }
        }
    }

    /**
     * Boolean query for a web module, built the same way as isEjbJarRunning.
     */
    public boolean isWarRunning(String webModuleID) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("isWarRunning", true);

                    String webModuleID_tmp = webModuleID;
                    out.write_wstring(webModuleID_tmp);
                    in = _invoke(out);
                    // One boolean makes up the whole reply body.
                    boolean ret = in.read_boolean();
                    return ret;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                // A null from preinvoke here loops back without calling the servant, so no partial
                // work is done before the retry.
                ServantObject so = _servant_preinvoke("isWarRunning", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                        return servant.isWarRunning(webModuleID);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Takes an enterprise archive module ID and returns nothing. UnknownName and AgentException
     * are the only typed failures.
     */
    public void unloadEar(String earModuleID) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("unloadEar", true);

                    String earModuleID_tmp = earModuleID;
                    // The sole argument, sent as a wide string ahead of _invoke.
                    out.write_wstring(earModuleID_tmp);
                    in = _invoke(out);
                    return;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        // An unlisted exception ID becomes UNKNOWN rather than being dropped, so
                        // the caller always gets an exception for a failed call.
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("unloadEar", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                    servant.unloadEar(earModuleID);
                } finally {
                    _servant_postinvoke(so);
                }
                return;
            }
        }
    }

    /**
     * Counterpart to unloadEar: same argument and exception handling, different operation name.
     */
    public void loadEar(String earModuleID) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("loadEar", true);

                    String earModuleID_tmp = earModuleID;
                    out.write_wstring(earModuleID_tmp);
                    in = _invoke(out);
                    return;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("loadEar", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                    // The servant runs on the caller's thread, so the ORB dispatch layer is
                    // bypassed entirely on this path.
                    servant.loadEar(earModuleID);
                } finally {
                    _servant_postinvoke(so);
                }
                return;
            }
        }
    }

    /**
     * Boolean query for an enterprise archive module, following the same flow as the other
     * isXRunning methods.
     */
    public boolean isEarRunning(String earModuleID) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("isEarRunning", true);

                    String earModuleID_tmp = earModuleID;
                    out.write_wstring(earModuleID_tmp);
                    in = _invoke(out);
                    // The single boolean in the reply is the whole result.
                    boolean ret = in.read_boolean();
                    return ret;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("isEarRunning", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                        return servant.isEarRunning(earModuleID);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Returns a service state code for one named service, with both UnknownName and AgentException
     * mapped.
     */
    public short getPartitionServiceState(String fullServiceName) throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.UnknownName, com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    OutputStream out = _request("getPartitionServiceState", true);

                    String fullServiceName_tmp = fullServiceName;
                    out.write_wstring(fullServiceName_tmp);
                    in = _invoke(out);
                    // The wire value is an unsigned 16-bit number stored in a signed Java short,
                    // so codes above 32767 come back negative. For example, 40000 arrives as 40000
                    // - 65536 = -25536, and ret & 0xFFFF restores 40000.
                    short ret = in.read_ushort();
                    return ret;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(UnknownNameHelper.id())) {
                        throw UnknownNameHelper.read(ex.getInputStream());
                    } else if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("getPartitionServiceState", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                        // The local path returns the servant's short as is, with the same signed
                        // storage as the remote path.
                        return servant.getPartitionServiceState(fullServiceName);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Asks the partition to restart. The false flag to _request means no reply is expected.
     */
    public void restartPartition() throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    // With no reply awaited, the remote caller does not see the servant's outcome,
                    // including an AgentException it raises. The local branch below does propagate
                    // such exceptions.
                    OutputStream out = _request("restartPartition", false);

                    in = _invoke(out);
                    // Nothing is read back, because no reply body is awaited for this request.
                    return;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("restartPartition", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                    // Unlike the remote path, this direct call blocks until the servant's
                    // restartPartition returns or throws.
                    servant.restartPartition();
                } finally {
                    _servant_postinvoke(so);
                }
                return;
            }
        }
    }

    /**
     * Requests a forced stop, sent the same way as restartPartition: the request carries no
     * arguments and no reply is awaited.
     */
    public void stopKillPartition() throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    // The false flag again marks the request as not awaiting a reply, so the call
                    // returns once the request has been handed to the ORB.
                    OutputStream out = _request("stopKillPartition", false);

                    in = _invoke(out);
                    return;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("stopKillPartition", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                    // The local call still waits for the servant and passes on any AgentException
                    // it throws.
                    servant.stopKillPartition();
                } finally {
                    _servant_postinvoke(so);
                }
                return;
            }
        }
    }

    /**
     * Requests a normal stop. Like the other two partition controls, it sends no arguments and
     * awaits no reply on the remote path.
     */
    public void stopNormalPartition() throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    // With no reply awaited, an AgentException raised by the server is not seen by
                    // the caller through this stub.
                    OutputStream out = _request("stopNormalPartition", false);

                    in = _invoke(out);
                    return;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("stopNormalPartition", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                    servant.stopNormalPartition();
                } finally {
                    _servant_postinvoke(so);
                }
                return;
            }
        }
    }

    /**
     * Returns the partition's overall state code. It is read as an unsigned short into a Java
     * short, like getPartitionServiceState, so values above 32767 appear negative.
     */
    public short getPartitionState() throws com.borland.jbuilder.enterprise.ejb.bes.Server.PartitionAgentPackage.AgentException {
        while (true) {
            if (!_is_local()) {
                InputStream in = null;
                try {
                    // Unlike the stop and restart calls, this request awaits a reply, because the
                    // state code comes back in it.
                    OutputStream out = _request("getPartitionState", true);

                    in = _invoke(out);
                    // The reply is a single unsigned 16-bit value, read into a signed short.
                    short ret = in.read_ushort();
                    return ret;
                } catch(ApplicationException ex) {
                    ex.getInputStream();
                    String id = ex.getId();
                    if (id.equals(AgentExceptionHelper.id())) {
                        throw AgentExceptionHelper.read(ex.getInputStream());
                    } else {
                        throw new UNKNOWN("Unexpected User Exception: " + id);
                    }
                } catch(RemarshalException ex) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("getPartitionState", _opsClass);
                if (so == null) {
                    continue;
                }
                PartitionAgentOperations servant = (PartitionAgentOperations)so.servant;
                try {
                        return servant.getPartitionState();
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Returns the static repositoryIds array, which holds the one PartitionAgent type ID that
     * ObjectImpl uses to describe this reference.
     */
    public String[] _ids() {
        return repositoryIds;
    }

} // class _PartitionAgentStub
