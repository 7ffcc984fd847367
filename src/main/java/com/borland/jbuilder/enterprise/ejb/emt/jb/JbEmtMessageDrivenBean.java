/*
 * Builds an editor node for a message-driven bean whose properties live in an IMessageDrivenBean
 * descriptor. Each accessor casts the inherited iEnterpriseBean to that type and reads or writes
 * it directly. The main constructor can also give the bean a default set of members: a locked
 * context field with its setter, ejbCreate, ejbRemove and an onMessage business method. It then
 * updates the class names and the bean information. A failure while adding the default members is
 * printed, and construction goes on with whatever had been added so far.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.enterprise.xml.api.IMessageDrivenBean;
import com.borland.enterprise.xml.api.enum_.EnumAcknowledgeMode;
import com.borland.enterprise.xml.api.enum_.EnumDestinationType;
import com.borland.enterprise.xml.api.enum_.EnumSubscriptionDurability;
import com.borland.enterprise.xml.api.enum_.EnumTransactionType;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMessageDrivenBean;
import java.lang.reflect.Modifier;

/**
 * An EmtMessageDrivenBean corresponds to an enterprise bean in the deployment descriptor.
 */

public class JbEmtMessageDrivenBean extends JbEmtEnterpriseJavaBean implements EmtMessageDrivenBean {

	/**
	 * Every accessor here needs the inherited descriptor to be an IMessageDrivenBean. Any other
	 * type throws ClassCastException.
	 */
	public void setConnectionFactoryName(String value) {
		((IMessageDrivenBean)iEnterpriseBean).setConnectionFactoryName(value);
	}

	public String getConnectionFactoryName() {
		return ((IMessageDrivenBean)iEnterpriseBean).getConnectionFactoryName();
	}

	public void setPoolInitSize(String value) {
		((IMessageDrivenBean)iEnterpriseBean).setPoolInitSize(value);
	}

	public String getPoolInitSize() {
		return ((IMessageDrivenBean)iEnterpriseBean).getPoolInitSize();
	}

	/**
	 * The pool init size is offered both as the descriptor's string form and as an int through
	 * this Value pair.
	 */
	public void setPoolInitSizeValue(int value) {
		((IMessageDrivenBean)iEnterpriseBean).setPoolInitSizeValue(value);
	}

	public int getPoolInitSizeValue() {
		return ((IMessageDrivenBean)iEnterpriseBean).getPoolInitSizeValue();
	}

	public void setPoolMaxSize(String value) {
		((IMessageDrivenBean)iEnterpriseBean).setPoolMaxSize(value);
	}

	public String getPoolMaxSize() {
		return ((IMessageDrivenBean)iEnterpriseBean).getPoolMaxSize();
	}

	public void setPoolMaxSizeValue(int value) {
		((IMessageDrivenBean)iEnterpriseBean).setPoolMaxSizeValue(value);
	}

	public int getPoolMaxSizeValue() {
		return ((IMessageDrivenBean)iEnterpriseBean).getPoolMaxSizeValue();
	}

	public void setMessageDrivenDestinationName(String value) {
		((IMessageDrivenBean)iEnterpriseBean).setMessageDrivenDestinationName(value);
	}

	public String getMessageDrivenDestinationName() {
		return ((IMessageDrivenBean)iEnterpriseBean).getMessageDrivenDestinationName();
	}

	public String getSubscriptionDurability() {
		return ((IMessageDrivenBean)iEnterpriseBean).getSubscriptionDurability();
	}

	public String getDestinationType() {
		return ((IMessageDrivenBean)iEnterpriseBean).getDestinationType();
	}

	public EnumSubscriptionDurability getSubscriptionDurabilityEnum() {
		return ((IMessageDrivenBean)iEnterpriseBean).getSubscriptionDurabilityEnum();
	}

	/**
	 * Destination type and subscription durability can only be set together. To change one, pass
	 * in the current value of the other, for example from getSubscriptionDurabilityEnum.
	 */
	public void setDestination(EnumDestinationType type, EnumSubscriptionDurability durability) {
		((IMessageDrivenBean)iEnterpriseBean).setDestination(type, durability);
	}

	public EnumDestinationType getDestinationTypeEnum() {
		return ((IMessageDrivenBean)iEnterpriseBean).getDestinationTypeEnum();
	}

	public void setAcknowledgeMode(String value) {
		((IMessageDrivenBean)iEnterpriseBean).setAcknowledgeMode(value);
	}

	public String getAcknowledgeMode() {
		return ((IMessageDrivenBean)iEnterpriseBean).getAcknowledgeMode();
	}

	public void setAcknowledgeModeEnum(EnumAcknowledgeMode value) {
		((IMessageDrivenBean)iEnterpriseBean).setAcknowledgeModeEnum(value);
	}

	public EnumAcknowledgeMode getAcknowledgeModeEnum() {
		return ((IMessageDrivenBean)iEnterpriseBean).getAcknowledgeModeEnum();
	}

	public void setMessageSelector(String value) {
		((IMessageDrivenBean)iEnterpriseBean).setMessageSelector(value);
	}

	public String getMessageSelector() {
		return ((IMessageDrivenBean)iEnterpriseBean).getMessageSelector();
	}

	public void setTransactionType(String value) {
		((IMessageDrivenBean)iEnterpriseBean).setTransactionType(value);
	}

	public String getTransactionType() {
		return ((IMessageDrivenBean)iEnterpriseBean).getTransactionType();
	}

	public void setTransactionTypeEnum(EnumTransactionType value) {
		((IMessageDrivenBean)iEnterpriseBean).setTransactionTypeEnum(value);
	}

	public EnumTransactionType getTransactionTypeEnum() {
		return ((IMessageDrivenBean)iEnterpriseBean).getTransactionTypeEnum();
	}

	/**
	 * Reports a change through the inherited fire(int) using this class's own code. The field and
	 * finder nodes in this package use different codes.
	 */
	public void fire() {
		fire(1120);
	}

	/**
	 * Left empty, so the call at the end of the constructor does nothing for this bean type.
	 */
	public void updateInformation() {}

    /**
     * Constructor
     *
     * @param name Name of new enterprise bean
     * @param className Classname of new enterprise bean
     * @exception EmtException
     */
    public JbEmtMessageDrivenBean (String name, String className, boolean useDefaults,
            IMessageDrivenBean iMessageDrivenBean) throws EmtException {
        // Hands the descriptor to the superclass, passing null for the second argument and a fixed
        // constant as the fourth.
        super(name, null, className, 5120, iMessageDrivenBean);
        // With useDefaults false, no members are added and only the class-name and information
        // updates below run.
        if (useDefaults) {
            try {
                // The context field is kept out of all four interfaces and is not persisted. It is
                // marked immutable last, because the setters ignore changes once the node is
                // immutable, as isPersisted in JbEmtEntityField shows.
                EmtEntityField field = (EmtEntityField)addField("messageDrivenContext",
                        "MessageDrivenContext");
                field.inRemote(false);
                field.inLocal(false);
                field.inHome(false);
                field.inLocalHome(false);
                field.isPersisted(false);
                field.isImmutable(true);

                // setMessageDrivenContext()
                EmtBusinessMethod sessionContextSetter = addBusinessMethod("setMessageDrivenContext",
                        "void", null, null, Modifier.PUBLIC);
                // The setter is a business method kept out of the remote and local interfaces. Its
                // body assigns the parameter to the context field, and it is locked after its
                // statement and parameters are in place.
                sessionContextSetter.inRemote(false);
                sessionContextSetter.inLocal(false);
                sessionContextSetter.addStatement
                        ("this.messageDrivenContext = messageDrivenContext");
                sessionContextSetter.setParameters("MessageDrivenContext messageDrivenContext");
                sessionContextSetter.isImmutable(true);

                // ejbCreate declares CreateException, while ejbRemove declares no exceptions.
                addEjbMethod("ejbCreate","void","CreateException", null,
			        Modifier.PUBLIC);

                addEjbMethod("ejbRemove","void", null, null, Modifier.PUBLIC);

                // onMessage takes a single Message parameter. It gets a comment from ResMessages
                // with comment type 2 and is then locked.
                EmtBusinessMethod bizMethod = addBusinessMethod("onMessage", "void", null,
                        "Message msg", Modifier.PUBLIC);
		bizMethod.setComment(ResMessages.getMessage(0));
		bizMethod.setCommentType(2);
                bizMethod.isImmutable(true);
            } catch (Exception exception) {
                // The exception is printed and not rethrown, so a failure partway through leaves
                // only the members added before it.
                exception.printStackTrace();
            }

        }

        // Runs whether or not the default members were added.
        updateClassNames();
        updateInformation();
    }

    /**
     * Constructor
     *
     * @param name Name of new enterprise bean
     * @param className Classname of new enterprise bean
     * @exception EmtException
     */
    public JbEmtMessageDrivenBean (String name, String className,
            IMessageDrivenBean iMessageDrivenBean) throws EmtException {
        // Delegates with useDefaults set to true, so every bean built this way gets the default
        // members.
        this(name, className, true, iMessageDrivenBean);
    }

}
