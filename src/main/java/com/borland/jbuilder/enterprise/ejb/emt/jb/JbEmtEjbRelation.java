/*
 * Keeps a container-managed relationship between two entity beans, alpha and omega, in step with
 * its deployment descriptor and with the cmr fields on the two beans. Both constructors wrap the
 * descriptor's two relationship roles and then run setRelationship once. setRelationship chooses
 * the cmr field names, writes multiplicity, cascade delete and field type into the roles, and
 * creates or reuses matching entity fields on the beans. After that, events from the beans or from
 * their cmr fields call updateInformation, which reruns setRelationship with the stored settings.
 * That rebuild keeps custom field names and follows bean renames.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.enterprise.xml.api.IEjbRelation;
import com.borland.enterprise.xml.api.IEjbRelationshipRole;
import com.borland.enterprise.xml.api.enum_.EnumCmrFieldType;
import com.borland.enterprise.xml.api.enum_.EnumMultiplicity;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelation;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelationshipRole;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;

import java.util.ArrayList;

/**
 * Relationships as described by the dd
 */
public class JbEmtEjbRelation extends JbEmtNode implements EmtEjbRelation {

    /**
     * True while setRelationship is rebuilding, so that field events raised by the rebuild itself
     * are ignored by emtEntityFieldChanged.
     */
    boolean settingRelationship;
    /**
     * Chooses the type of a many-valued cmr field: the collection type when true, the set type
     * otherwise.
     */
    boolean useCollections;
    boolean cascadeDeleteTarget;
    boolean cascadeDeleteSource;
    /**
     * A value of 2 gives both beans a cmr field (bidirectional). Any other value gives only alpha
     * a field, and omega's field is removed.
     */
    int participation;

    // 1 = one to one, 2 = one to many, 3 = many to many, 4 = many to one
    int multiplicity = 2;

    /**
     * Cmr field that setRelationship created or reused on omega. It is null after a
     * one-directional build.
     */
    private EmtEntityField beanOmegaField;
    private EmtEntityField beanAlphaField;

    //Key holders
    private EmtEntityBean beanOmega;
    /**
     * Alpha owns the relationship and always gets a cmr field. Omega is the other side.
     */
    private EmtEntityBean beanAlpha;
    /**
     * Descriptor that this object reads its name and description from and writes role changes to.
     */
    private IEjbRelation iEjbRelation;


    /**
     * Always holds two entries: index 0 wraps the descriptor's alpha role and index 1 wraps its
     * omega role.
     */
    private ArrayList ejbRelationshipRoles;

    public void setEjbRelationshipRole(int pos, EmtEjbRelationshipRole ejbRelationshipRole) {
        // Positions other than 0 or 1 are ignored. The role replaces the entry already held at
        // that position.
        if ((pos > -1) && (pos < 2)) {
            // The descriptor is updated at the same position, so the wrapper list and the
            // descriptor keep pointing at the same role.
            ejbRelationshipRoles.set(pos, ejbRelationshipRole);
            iEjbRelation.setEjbRelationshipRole(pos, ejbRelationshipRole.getIEjbRelationshipRole());
        }
    }

    public EmtEjbRelationshipRole getEjbRelationshipRole(int pos) {
        if ((pos >= 0) && (pos <= 1)) {
            return (EmtEjbRelationshipRole) ejbRelationshipRoles.get(pos);
        } else {
            return null;
        }
    }

    /**
     * Change the name of the relationship
     */
    public void setName(String name) {
        // The name is stored locally and also forwarded. getName reads only from the descriptor,
        // so that copy is the one callers see.
        this.name = name;
        if (iEjbRelation != null) {
            iEjbRelation.setName(name);
        }
    }

    /**
     * Supply the name to our parent
     */
    public String getName() {
        return iEjbRelation.getName();
    }


    /**
     * Sets the description of the relationship.
     */
    public void setDescription(String desc) {
        iEjbRelation.setDescription(desc);
    }

    /**
     * Supply the description to our parent
     */
    public String getDescription() {
        return iEjbRelation.getDescription();
    }


    /**
     * Cleanup after ourselves
     */
    public void cleanup() {
        // Listeners are dropped before the fields are removed, so events that the removals raise
        // on the beans no longer reach this relation.
        beanAlpha.removeListener(this);
        beanOmega.removeListener(this);
        beanAlpha.removeEntityField(beanAlphaField);
        beanOmega.removeEntityField(beanOmegaField);
        beanAlpha = null;
        beanOmega = null;
    }

    /**
     * Fetch indication of use of collections
     */
    public boolean useCollections() {
        return useCollections;
    }

    /**
     * Fetch indication of cascade delete target
     */
    public boolean cascadeDeleteTarget() {
        return cascadeDeleteTarget;
    }

    /**
     * Fetch indication of cascade delete source
     */
    public boolean cascadeDeleteSource() {
        return cascadeDeleteSource;
    }

    /**
     * @return relationship participation
     */
    public int getParticipation() {
        return participation;
    }

    /**
     * @return the multiplicity
     */
    public int getMultiplicity() {
        return multiplicity;
    }


    /**
     * Ensures that the cmr field name is unique within the bean
     * by appending a number if needed.
     */
    protected String ensureUnique(String baseName, EmtEntityBean parentOfName) {
        // Starting at -1 makes the first suffix tried 0. Example: base "order" with existing cmr
        // fields "order" and "order0" tries "order0" and then "order1", and returns "order1".
        int i = -1;
        String realName;
        ArrayList searchNameList = new ArrayList();
        // Only cmr fields are checked, so a plain persistent field with the same name does not
        // force a suffix. If the bean has no cmr list, the base name is returned unchanged.
        ArrayList searchList = parentOfName.getCmrFields();
        if (searchList != null) {
            for (int j = 0; j < searchList.size(); j++) {
                EmtEntityField temp = (EmtEntityField) searchList.get(j);
                String name = temp.getName();
                searchNameList.add(name);
            }
        }
        realName = baseName;
        while (searchNameList.contains(realName)) {
            i++;
            realName = baseName + i;
        }
        return realName;
    }

    /**
     * Sets and wires the proper cmrFields with the correct names.
     * @param fromMultiplicity from multiplicity of the relationship
     * @param fromParticipation relationship participation
     * @param fromCascadeDeleteSource cascade source if true
     * @param fromCascadeDeleteTarget cascade target if true
     * @param fromUseCollections use collections if true, sets otherwise
     * @param roleFieldName selected field name for alpha side
     * @param otherRoleFieldName selected field name for omega side
     */
    public void setRelationship(int fromMultiplicity, int fromParticipation,
                                boolean fromCascadeDeleteSource, boolean fromCascadeDeleteTarget,
                                boolean fromUseCollections,
                                String roleFieldName, String otherRoleFieldName) throws EmtException {

        // Set before anything changes and cleared only once the fields are rewired. The listeners
        // are removed here as well, so the edits below do not re-enter this method through
        // emtEntityFieldChanged.
        settingRelationship = true;
        if (beanAlphaField != null) {
            beanAlphaField.removeListener(this);
        }
        if (beanOmegaField != null) {
            beanOmegaField.removeListener(this);
        }

        multiplicity = fromMultiplicity;
        participation = fromParticipation;
        cascadeDeleteSource = fromCascadeDeleteSource;
        cascadeDeleteTarget = fromCascadeDeleteTarget;

        useCollections = fromUseCollections;

        EmtEjbRelationshipRole alphaEjbRelRole;
        EmtEjbRelationshipRole omegaEjbRelRole;

        // Without a descriptor nothing is rebuilt, and the flag and listener changes above stay as
        // they are.
        if (iEjbRelation != null) {
            String alphaEjbName = beanAlpha.getName();
            String alphaRoleName = EmtUtil.lowerCaseFirstChar(alphaEjbName);
            String omegaEjbName = beanOmega.getName();
            String omegaRoleName = EmtUtil.lowerCaseFirstChar(omegaEjbName);

            alphaEjbRelRole = getEjbRelationshipRole(0);
            String oldAlphaFieldName = alphaEjbRelRole.getCmrFieldName();
            omegaEjbRelRole = getEjbRelationshipRole(1);
            String oldOmegaFieldName = omegaEjbRelRole.getCmrFieldName();

            String desiredAlphaRoleFieldName;
            String desiredOmegaRoleFieldName;

            // Choosing alpha's field name: an explicit argument wins. Otherwise, when no name
            // exists yet, the lower-cased omega bean name is used, made unique among alpha's cmr
            // fields. Otherwise the old name is kept.
            if ((roleFieldName == null) || (roleFieldName.equals(""))) {
                if ((oldAlphaFieldName == null) || (oldAlphaFieldName.equals(""))) {
                    desiredAlphaRoleFieldName = ensureUnique(omegaRoleName, beanAlpha);
                } else {

                    // An old name equal to omega's lower-cased original name counts as generated,
                    // so it follows a rename. Example: omega renamed from "Order" to "Purchase"
                    // turns the old field "order" into "purchase". A name the user typed is kept.
                    if (oldAlphaFieldName.equals(EmtUtil.lowerCaseFirstChar(beanOmega.getOriginalName()))) {
                        desiredAlphaRoleFieldName = omegaRoleName;
                    } else {
                        desiredAlphaRoleFieldName = oldAlphaFieldName;
                    }
                }
            } else {
                desiredAlphaRoleFieldName = roleFieldName;
            }

            // Same choice for omega's field, uniqued against omega's cmr fields and following a
            // rename of alpha.
            if ((otherRoleFieldName == null) || (otherRoleFieldName.equals(""))) {
                if ((oldOmegaFieldName == null) || (oldOmegaFieldName.equals(""))) {
                    desiredOmegaRoleFieldName = ensureUnique(alphaRoleName, beanOmega);
                } else {
                    if (oldOmegaFieldName.equals(EmtUtil.lowerCaseFirstChar(beanAlpha.getOriginalName()))) {
                        desiredOmegaRoleFieldName = alphaRoleName;
                    } else {
                        desiredOmegaRoleFieldName = oldOmegaFieldName;
                    }
                }
            } else {
                desiredOmegaRoleFieldName = otherRoleFieldName;
            }


            String omegaEjbRoleName = null;
            String alphaEjbRoleName = null;

            String omegaCmpFieldName = null;
            String alphaCmpFieldName = null;

            // The default relationship name joins the two lower-cased bean names, e.g.
            // "customer-order".
            if ((getName() == null)) {
                setName(alphaRoleName + "-" + omegaRoleName);
            }

            alphaEjbRoleName = alphaRoleName;
            omegaEjbRoleName = omegaRoleName;

            alphaCmpFieldName = desiredAlphaRoleFieldName;
            omegaCmpFieldName = desiredOmegaRoleFieldName;


            //Initialize roles.
            alphaEjbRelRole.setDescription(alphaEjbRoleName);
            alphaEjbRelRole.setName(alphaEjbRoleName);
            alphaEjbRelRole.setSourceEjbName(alphaEjbName);

            omegaEjbRelRole.setDescription(omegaEjbRoleName);
            omegaEjbRelRole.setName(omegaEjbRoleName);
            omegaEjbRelRole.setSourceEjbName(omegaEjbName);

            //Run through multiplicity of source
            if (fromCascadeDeleteSource) {
                if ((fromMultiplicity == 1) || (fromMultiplicity == 4)) {
                    alphaEjbRelRole.setCascadeDelete(true);
                } else {
                    alphaEjbRelRole.setCascadeDelete(false);
                }
            } else {
                alphaEjbRelRole.setCascadeDelete(false);
            }

            if (fromCascadeDeleteTarget) {
                //Run through multiplicity of target and turn on if ties back to Alpha
                if ((fromMultiplicity == 1) || (fromMultiplicity == 2)) {
                    omegaEjbRelRole.setCascadeDelete(true);
                } else {
                    omegaEjbRelRole.setCascadeDelete(false);
                }
            } else {
                omegaEjbRelRole.setCascadeDelete(false);
            }

            // Both roles' cmr settings are cleared first, so nothing from a previous multiplicity
            // remains. A multiplicity outside 1 to 4 leaves them cleared.
            alphaEjbRelRole.setCmrFieldDesc(null);
            alphaEjbRelRole.setCmrFieldName(null);
            alphaEjbRelRole.setCmrFieldType(null);

            omegaEjbRelRole.setCmrFieldDesc(null);
            omegaEjbRelRole.setCmrFieldName(null);
            omegaEjbRelRole.setCmrFieldType(null);

            // participation 2 means both sides get a cmr field
            switch (fromMultiplicity) {
                case 1:
                    //Set left to One, and right to One

                    alphaEjbRelRole.setMultiplicity(EnumMultiplicity.ONE.getText());
                    omegaEjbRelRole.setMultiplicity(EnumMultiplicity.ONE.getText());

                    alphaEjbRelRole.setSourceDescription(alphaEjbRoleName);
                    omegaEjbRelRole.setSourceDescription(omegaEjbRoleName);

                    alphaEjbRelRole.setCmrFieldDesc(omegaEjbRoleName);
                    alphaEjbRelRole.setCmrFieldName(desiredAlphaRoleFieldName);
                    alphaEjbRelRole.setCmrFieldType(null);

                    if (fromParticipation == 2) {

                        omegaEjbRelRole.setCmrFieldDesc(alphaEjbRoleName);
                        omegaEjbRelRole.setCmrFieldName(desiredOmegaRoleFieldName);
                        omegaEjbRelRole.setCmrFieldType(null);

                    } else {
                        // One-directional: only alpha keeps a cmr field in the descriptor.
                        omegaEjbRelRole.removeCmrField();
                        alphaCmpFieldName = null;
                        omegaCmpFieldName = null;
                    }


                    break;
                case 2:
                    //Set left to One, and Right to Many
                    alphaEjbRelRole.setMultiplicity(EnumMultiplicity.ONE.getText());
                    omegaEjbRelRole.setMultiplicity(EnumMultiplicity.MANY.getText());

                    alphaEjbRelRole.setSourceDescription(alphaEjbRoleName);
                    omegaEjbRelRole.setSourceDescription(omegaEjbRoleName);

                    alphaEjbRelRole.setCmrFieldDesc(omegaEjbRoleName);
                    alphaEjbRelRole.setCmrFieldName(desiredAlphaRoleFieldName);
                    if (fromUseCollections) {
                        alphaEjbRelRole.setCmrFieldType(EnumCmrFieldType.COLLECTION.getText());
                    } else {
                        alphaEjbRelRole.setCmrFieldType(EnumCmrFieldType.SET.getText());
                    }

                    if (fromParticipation == 2) {
                        omegaEjbRelRole.setCmrFieldDesc(alphaEjbRoleName);
                        omegaEjbRelRole.setCmrFieldName(desiredOmegaRoleFieldName);
                        omegaEjbRelRole.setCmrFieldType(null);
                    } else {
                        omegaEjbRelRole.removeCmrField();
                        alphaCmpFieldName = null;
                        omegaCmpFieldName = null;
                    }

                    break;
                case 3:
                    //Set left to Many, right to Many

                    alphaEjbRelRole.setMultiplicity(EnumMultiplicity.MANY.getText());
                    omegaEjbRelRole.setMultiplicity(EnumMultiplicity.MANY.getText());

                    alphaEjbRelRole.setSourceDescription(alphaEjbRoleName);
                    omegaEjbRelRole.setSourceDescription(omegaEjbRoleName);

                    alphaEjbRelRole.setCmrFieldDesc(omegaEjbRoleName);
                    alphaEjbRelRole.setCmrFieldName(desiredAlphaRoleFieldName);
                    if (fromUseCollections) {
                        alphaEjbRelRole.setCmrFieldType(EnumCmrFieldType.COLLECTION.getText());
                    } else {
                        alphaEjbRelRole.setCmrFieldType(EnumCmrFieldType.SET.getText());
                    }

                    if (fromParticipation == 2) {
                        omegaEjbRelRole.setCmrFieldDesc(alphaEjbRoleName);
                        omegaEjbRelRole.setCmrFieldName(desiredOmegaRoleFieldName);
                        if (fromUseCollections == true) {
                            omegaEjbRelRole.setCmrFieldType(EnumCmrFieldType.COLLECTION.getText());
                        } else {
                            omegaEjbRelRole.setCmrFieldType(EnumCmrFieldType.SET.getText());
                        }
                    } else {
                        omegaEjbRelRole.removeCmrField();
                        alphaCmpFieldName = null;
                        omegaCmpFieldName = null;
                    }


                    break;
                case 4:
                    //Set left to Many, right to One

                    alphaEjbRelRole.setMultiplicity(EnumMultiplicity.MANY.getText());
                    omegaEjbRelRole.setMultiplicity(EnumMultiplicity.ONE.getText());

                    alphaEjbRelRole.setSourceDescription(alphaEjbRoleName);
                    omegaEjbRelRole.setSourceDescription(omegaEjbRoleName);

                    alphaEjbRelRole.setCmrFieldDesc(omegaEjbRoleName);
                    alphaEjbRelRole.setCmrFieldName(desiredAlphaRoleFieldName);
                    alphaEjbRelRole.setCmrFieldType(null);

                    if (fromParticipation == 2) {
                        omegaEjbRelRole.setCmrFieldDesc(alphaEjbRoleName);
                        omegaEjbRelRole.setCmrFieldName(desiredOmegaRoleFieldName);
                        if (fromUseCollections) {
                            omegaEjbRelRole.setCmrFieldType(EnumCmrFieldType.COLLECTION.getText());
                        } else {
                            omegaEjbRelRole.setCmrFieldType(EnumCmrFieldType.SET.getText());
                        }
                    } else {
                        omegaEjbRelRole.removeCmrField();
                        alphaCmpFieldName = null;
                        omegaCmpFieldName = null;
                    }
                    break;
            }


            // reuse the field that carried the previous cmr field name, if any
            beanAlphaField = beanAlpha.getEntityField(oldAlphaFieldName);
            if (beanAlphaField == null) {
                beanAlphaField = beanAlpha.addEntityField(alphaEjbRelRole.getCmrFieldName(),
                        alphaEjbRelRole.getCmrFieldType(),
                        true, true);
                // addEntityField may give the field a different name than the one requested, so
                // the role takes the name that was actually used.
                if (!alphaEjbRelRole.getCmrFieldName().equals(beanAlphaField.getName())) {
                    alphaEjbRelRole.setCmrFieldName(beanAlphaField.getName());
                }
                beanAlphaField.setterInLocal(true);
                beanAlphaField.getterInLocal(true);
            }
            // Reused or new, the field is reset to a persisted cmr field that is not set in
            // ejbCreate, and is renamed to the role's cmr name.
            beanAlphaField.isInEjbCreate(false);
            beanAlphaField.isCmrField(true);
            beanAlphaField.isPersisted(true);
            beanAlphaField.setName(alphaEjbRelRole.getCmrFieldName());

            // When alpha points at a single omega bean (multiplicity 1 or 4), the field is typed
            // as omega's full interface name, e.g. "shop.OrderLocal". The local interface is
            // preferred over the remote one. Otherwise the field takes the collection or set type
            // text from the role.
            if ((fromMultiplicity == 1) || (fromMultiplicity == 4)) {
                if (beanOmega.hasLocalInterface()) {
                    beanAlphaField.setType(beanOmega.getLocalPkg() + "." + beanOmega.getLocalClass());
                } else {
                    beanAlphaField.setType(beanOmega.getRemotePkg() + "." + beanOmega.getRemoteClass());
                }
            } else {
                beanAlphaField.setType(alphaEjbRelRole.getCmrFieldType());
            }


            // The omega field follows the same rules, mirrored: it is single-valued for
            // multiplicity 1 or 2 and typed with alpha's interface.
            if (fromParticipation == 2) {
                beanOmegaField = beanOmega.getEntityField(oldOmegaFieldName);
                if (beanOmegaField == null) {
                    beanOmegaField = beanOmega.addEntityField(omegaEjbRelRole.getCmrFieldName(),
                            omegaEjbRelRole.getCmrFieldType(),
                            true, true);
                    if (!omegaEjbRelRole.getCmrFieldName().equals(beanOmegaField.getName())) {
                        omegaEjbRelRole.setCmrFieldName(beanOmegaField.getName());
                    }
                    beanOmegaField.setterInLocal(true);
                    beanOmegaField.getterInLocal(true);
                }
                beanOmegaField.isInEjbCreate(false);
                beanOmegaField.isCmrField(true);
                beanOmegaField.isPersisted(true);

                beanOmegaField.setName(omegaEjbRelRole.getCmrFieldName());

                if ((fromMultiplicity == 1) || (fromMultiplicity == 2)) {
                    if (beanAlpha.hasLocalInterface()) {
                        beanOmegaField.setType(beanAlpha.getLocalPkg() + "." + beanAlpha.getLocalClass());
                    } else {
                        beanOmegaField.setType(beanAlpha.getRemotePkg() + "." + beanAlpha.getRemoteClass());
                    }
                } else {
                    beanOmegaField.setType(omegaEjbRelRole.getCmrFieldType());
                }
            } else {
                //one directional so remove the omega side's field.

                beanOmega.removeEntityField(beanOmegaField);
                // Cleared so that cleanup and the listener registration below skip the removed
                // field.
                beanOmegaField = null;
            }
            // The flag is cleared before the listeners are added back and the event is fired, so
            // later edits made by the user trigger a rebuild again.
            settingRelationship = false;
            if (beanAlphaField != null) {
                beanAlphaField.addListener(this);
            }
            if (beanOmegaField != null) {
                beanOmegaField.addListener(this);
            }

            // Tells this node's listeners that the relationship changed. It uses the same code as
            // the two change handlers below.
            fire(1220);
        }
    }

    /**
     * Passes on the knowledge that a change has occurred.
     */
    protected void updateInformation() {
        // Null field names make setRelationship derive the names again from the stored ones.
        // Custom names stay, generated ones follow bean renames. Failures are printed and not
        // passed on, so event handlers keep working.
        try {
            setRelationship(multiplicity, participation, cascadeDeleteSource, cascadeDeleteTarget,
                    useCollections, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fired when an action occurs on an entity bean field
     */
    public void emtEntityFieldChanged(EmtEvent evt) {
        // Events that arrive during this object's own rebuild are ignored, and so are changes to
        // fields that are not cmr fields.
        if (!settingRelationship) {
            if ((evt.getSource() instanceof EmtEntityField) && (((EmtEntityField) evt.getSource()).isCmrField())) {
                updateInformation();
                fire(1220);
            }
        }
    }

    /**
     * Fired when an action occurs on an entity bean
     */
    public void emtEjbChanged(EmtEvent evt) {
        // A rebuild runs only when a bean's name, local package or remote package differs from its
        // original value, or when its interface was switched. Those are the values that the cmr
        // field names and types are derived from.
        if ((!beanAlpha.getOriginalName().equals(beanAlpha.getName())) ||
                (!beanOmega.getOriginalName().equals(beanOmega.getName())) ||
                (!beanAlpha.getOriginalLocalPkg().equals(beanAlpha.getLocalPkg())) ||
                (!beanOmega.getOriginalLocalPkg().equals(beanOmega.getLocalPkg())) ||
                (!beanAlpha.getOriginalRemotePkg().equals(beanAlpha.getRemotePkg())) ||
                (!beanOmega.getOriginalRemotePkg().equals(beanOmega.getRemotePkg())) ||
                (beanAlpha.interfaceSwitched()) ||
                (beanOmega.interfaceSwitched())
                ) {
            updateInformation();
            fire(1220);
        }
    }

    /**
     * @return the bean Omega of the relationship
     */
    public EmtEntityBean getBeanOmega() {
        return beanOmega;
    }

    /**
     * @return the bean Alpha of the relationship
     */
    public EmtEntityBean getBeanAlpha() {
        return beanAlpha;
    }

    public IEjbRelation getIEjbRelation() {
        return iEjbRelation;
    }

    /**
     * Creates a relationship between two entity beans with the given settings.
     * @param name the name for the relationship.
     * @param fromCmPersistent bean that is the owner of the relationship.
     * @param toCmPersistent the other bean in the relationship (field will be created for this on).
     * @param iEjbRelation the underlying relation descriptor.
     * @param multiplicity relationship multiplicity per @see EmtEjbRelationshipRole
     * @param fromParticipation relationship participation
     * @param fromCascadeDeleteSource cascade delete source if true
     * @param fromCascadeDeleteTarget cascade delete target if true
     * @param fromUseCollections use collections if true, sets otherwise
     * @throws EmtException if a problem is encountered.
     */
    public JbEmtEjbRelation(String name, EmtEntityBean fromCmPersistent, EmtEntityBean toCmPersistent, IEjbRelation iEjbRelation, int multiplicity, int fromParticipation,
                            boolean fromCascadeDeleteSource, boolean fromCascadeDeleteTarget,
                            boolean fromUseCollections)
            throws EmtException {

        // The descriptor must be non-null here, because its roles are read directly below.
        super(name);

        participation = 1;
        cascadeDeleteSource = false;
        cascadeDeleteTarget = false;
        useCollections = true;

        beanAlpha = fromCmPersistent;
        beanOmega = toCmPersistent;
        this.iEjbRelation = iEjbRelation;
        // The fields above are defaults only. setRelationship below overwrites multiplicity,
        // participation, cascade delete and collection use with the arguments.
        setName(name);

        ejbRelationshipRoles = new ArrayList();
        // The wrappers must exist before setRelationship, which reads both roles by index.
        ejbRelationshipRoles.add(0, new JbEmtEjbRelationshipRole(iEjbRelation.getEjbRelationshipRole(0)));
        ejbRelationshipRoles.add(1, new JbEmtEjbRelationshipRole(iEjbRelation.getEjbRelationshipRole(1)));

        EmtEjbRelationshipRole ejbRelationshipRole1 = getEjbRelationshipRole(0);
        EmtEjbRelationshipRole ejbRelationshipRole2 = getEjbRelationshipRole(1);

        //Set up role
        ejbRelationshipRole1.setName(fromCmPersistent.getName());
        ejbRelationshipRole2.setName(toCmPersistent.getName());

        addChild(ejbRelationshipRole1);
        addChild(ejbRelationshipRole2);

        try {
            // A failure here is swallowed, so construction finishes with whatever the roles and
            // fields contain at that point.
            setRelationship(multiplicity, fromParticipation, fromCascadeDeleteSource,
                    fromCascadeDeleteTarget, fromUseCollections, null, null);
        } catch (Exception ex) {
            // ignored
        }
        // Bean listeners are registered only after the first build, so events raised by that build
        // do not reach emtEjbChanged.
        fromCmPersistent.addListener(this);
        toCmPersistent.addListener(this);
    }


    /**
     * Creates a relationship between 2 ejbs with the default settings.
     * @param name the name for the relationship.
     * @param fromCmPersistent bean that is the owner of the relationship.
     * @param toCmPersistent the other bean in the relationship (field will be created for this on).
     * @param iEjbRelation the underlying relation descriptor.
     * @throws EmtException if a problem is encountered.
     */
    public JbEmtEjbRelation(String name, EmtEntityBean fromCmPersistent, EmtEntityBean toCmPersistent, IEjbRelation iEjbRelation)
            throws EmtException {

        super(name);

        // Default settings: one-to-many from the field initializer, alpha-only participation, no
        // cascade delete and collection-typed fields.
        participation = 1;
        cascadeDeleteSource = false;
        cascadeDeleteTarget = false;
        useCollections = true;

        beanAlpha = fromCmPersistent;
        beanOmega = toCmPersistent;

        this.iEjbRelation = iEjbRelation;

        setName(name);
        IEjbRelationshipRole ejbRelationshipRole1 = iEjbRelation.getEjbRelationshipRole(0);
        IEjbRelationshipRole ejbRelationshipRole2 = iEjbRelation.getEjbRelationshipRole(1);

        //Set up role
        ejbRelationshipRole1.setName(fromCmPersistent.getName() + "RelationshipRole");
        ejbRelationshipRole2.setName(toCmPersistent.getName() + "RelationshipRole");

        JbEmtEjbRelationshipRole emtEjbRelationshipRole1 = new
                JbEmtEjbRelationshipRole(ejbRelationshipRole1);
        JbEmtEjbRelationshipRole emtEjbRelationshipRole2 = new
                JbEmtEjbRelationshipRole(ejbRelationshipRole2);

        addChild(emtEjbRelationshipRole1);
        addChild(emtEjbRelationshipRole2);

        ejbRelationshipRoles = new ArrayList();
        ejbRelationshipRoles.add(0, emtEjbRelationshipRole1);
        ejbRelationshipRoles.add(1, emtEjbRelationshipRole2);

        // Builds the roles and cmr fields from the default settings, deriving both field names
        // from the bean names because no old names exist yet.
        updateInformation();

        // Registered after the initial build, as in the other constructor.
        fromCmPersistent.addListener(this);
        toCmPersistent.addListener(this);
    }

}
