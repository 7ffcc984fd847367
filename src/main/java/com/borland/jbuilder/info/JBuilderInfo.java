/*
 * Works out the IDE's license level once, from a slip manager loaded in the static initializer,
 * and answers every feature gate from that cached value. The first gate call runs showLicenseInfo.
 * That method calls refreshLicense to read the main product record and limit the level by expiry,
 * platform and an optional SKU ceiling. It then prints a summary to standard output and opens the
 * licensing wizard when its conditions hold. Later calls find licenseLevel no longer -99 and
 * return at once, so all gates share one static snapshot. The snapshot changes only when the
 * wizard saves and refreshes it, or when an expired term or trial resets the level to -99.
 */
package com.borland.jbuilder.info;

import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.sanctuary.lm.mgr.ProductInfo;
import com.borland.sanctuary.lm.mgr.Serial;
import com.borland.sanctuary.lm.mgr.SlipException;
import com.borland.sanctuary.lm.mgr.SlipManager;
import com.borland.sanctuary.lm.ui.InfoEditor;
import com.borland.sanctuary.lm.ui.SanctuaryWizard;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.sanctuary.lm.util.Data;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class JBuilderInfo {
    /**
     * Filled lazily by createOwnerFrame through loadClass and reused afterwards, so the class
     * lookup happens only once.
     */
    static Class selfClass;
    public static final long serialVersionUID = -3275758211L;
    
    /**
     * The value -1 means no cap; 0 or 1 comes from the SKU system property. refreshLicense and
     * skuLabel lower values to it with Math.min, so it can only reduce a level.
     */
    private static int skuCeiling;
    private static String skuProperty;
    private static File defaultsDir;
    private static File installRoot;
    private static ProductInfo webServicesProduct;
    private static ProductInfo expansionProduct;
    private static ProductInfo wirelessProduct;
    private static ProductInfo product;
    private static Serial serial;
    private static SlipManager slipManager;
    private static boolean webServicesEnabled;
    private static boolean expansionEnabled;
    private static boolean wirelessEnabled;
    private static boolean termLicense;
    private static boolean nonCommercial;
    private static boolean trial;
    
    /**
     * licenseLevel and cachedEdition use -99 for "not computed yet". licenseLevel -1 means no
     * usable license, and 0, 1 and 2 are the tiers that the gates compare against.
     */
    private static int platformId;
    private static int cachedEdition;
    private static int licenseLevel;
    
    /**
     * Each index selects an entry, in order, from the messages array in ResTable. Index 8 is the
     * licensing frame title and index 5 the product title.
     */
    private static final String frameTitle = ResourceLookup.getResourceString(8);
    private static final String dialogTitle = ResourceLookup.getResourceString(5);
    private static final int webServicesProductId = 16001;
    private static final int expansionProductId = 15002;
    private static final int wirelessProductId = 15001;
    private static final int mainProductId = 1006;
    
    static  {
        // -99 marks "not yet determined"
        licenseLevel = -99;
        cachedEdition = -99;
        platformId = -1;
        
        // The prefix check ignores case, so "Professional" becomes "professional" and gives a
        // ceiling of 1. A missing property or any other value leaves -1, meaning no cap.
        skuProperty = System.getProperties().getProperty("com.borland.jbuilder.sku");
        skuCeiling = -1;
        try  {
            if (skuProperty != null)
                if ( skuProperty.toLowerCase().startsWith("per") )
                    skuCeiling = 0; 
                else if ( skuProperty.toLowerCase().startsWith("pro") )
                    skuCeiling = 1; 
        }catch (Exception ex) {}
        
        try  {
            // The defaults directory is resolved under the install root, and both are passed to
            // the slip manager before load reads the license data.
            installRoot = new File( PropertyManager.getInstallRootUrl().getFile() );
            defaultsDir = new File(installRoot, "defaults");
            slipManager = new SlipManager(null, installRoot, defaultsDir, mainProductId);
            slipManager.load();  
        } catch (RuntimeException checkEx) {
            String tempMsg = checkEx.getMessage();
            // Falls back to toString so the dialog never shows an empty message.
            if ((tempMsg == null) || (tempMsg.equals("")))
                tempMsg = checkEx.toString();
            JOptionPane.showMessageDialog(null, tempMsg, dialogTitle, JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        } catch (SlipException e) {  
            String tempMsg = e.getMessage();
            if ((tempMsg == null) || (tempMsg.equals("")))
                tempMsg = e.toString();
            JOptionPane.showMessageDialog(null, tempMsg, dialogTitle, JOptionPane.WARNING_MESSAGE);
            showLicenseInfo();  
        } 
    }
    
    /**
     * Wraps the checked ClassNotFoundException as an unchecked NoClassDefFoundError, so callers
     * such as createOwnerFrame need no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className); 
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage()); 
        }
    }
    
    public boolean equals(Object o) {
        if (o == Boolean.FALSE)
            return true;
        if (o == Boolean.TRUE)
            throw new ArrayIndexOutOfBoundsException();
        if (o instanceof String)
            throw new NullPointerException();
        return false;
    }
    
    public synchronized String toString() {
        throw new RuntimeException(); 
    } 
    
    /**
     * Level 1 gates the action on isProEnabled and level 2 on isEnterpriseEnabled; any other level
     * enables it unconditionally. The disabled reason is reset to null on every call whenever the
     * action ends up enabled.
     */
    public static final void actionVerify(UpdateAction action, int level) {
        String msg = null;
        switch (level) {
        case 1:
            action.setEnabled( JBuilderInfo.isProEnabled() );
            if (action.isEnabled() == false)
                msg = ResourceLookup.getResourceString(16);
            break;
        case 2:
            action.setEnabled( JBuilderInfo.isEnterpriseEnabled() );
            if (action.isEnabled() == false)
                msg = ResourceLookup.getResourceString(15);
            break;
        default:
            action.setEnabled( true );
        }
        action.setDisabledReason(msg);
    }
    
    public static String getCompanyName() {
        return JBuilderInfo.slipManager.getUserInfo().getCompany();
    }
    
    /**
     * Returns null when the first name is null or empty. A null last name becomes "", so the first
     * name "Ann" with no last name yields "Ann " with a trailing space.
     */
    public static String getUserName() {
        String at = JBuilderInfo.slipManager.getUserInfo().getFirstName();
        String s = JBuilderInfo.slipManager.getUserInfo().getLastName();
        if ((at == null) || (at.equals("")))
            return null;
        if (s == null)
            s = "";
        return at + " " + s;
    }
    
    /**
     * Runs the license check first so nonCommercial is set. The result is either empty or holds
     * the single entry at index 10.
     */
    public static String[] getExtraDescriptions() {
        JBuilderInfo.showLicenseInfo();
        java.util.ArrayList bp = new java.util.ArrayList();
        if (nonCommercial)
            bp.add(ResourceLookup.getResourceString(10));  // "Not for commercial use"
        return (String[])bp.toArray( new String[bp.size()] );
    }
    
    /**
     * A missing product record gives entry 13 and a nagging record gives entry 14. Only otherwise
     * is the record's own SKU label used.
     */
    public static String getSKUDescription() {
        JBuilderInfo.showLicenseInfo();
        if (product == null)
            return ResourceLookup.getResourceString(13);
        if (product.isNaggy())
            return ResourceLookup.getResourceString(14);
        return product.getSkuLabel();
    }
    
    public static String getDescription() {
        // Entry 11 is "{0} {1}", so the result is the product title, a space, then the SKU
        // description.
        return Strings.format(ResourceLookup.getResourceString(11), dialogTitle, getSKUDescription());
    }
    
    /**
     * Clamps the index to the ceiling when one is set: skuIndex 2 with a ceiling of 1 reads
     * Data.skuLabel[1].
     */
    private static String skuLabel(int skuIndex) {
        int a = skuIndex;
        
        if (skuCeiling > -1)
            a = Math.min(a, skuCeiling);
        
        return Data.skuLabel[a];
    }
    
    /**
     * Probes for marker classes in order, and the first one missing decides the edition: no
     * ButtonStrip gives 0, ButtonStrip present but no OrbConnect gives 1, and both present gives
     * 2. The result is cached, so the probes run once.
     */
    private static int detectEdition() {
        
        if (cachedEdition != -99)
            return cachedEdition;
        
        try  {
            Class.forName("com.borland.dbswing.ButtonStrip");
        } catch (ClassNotFoundException cnfe) {
            cachedEdition = 0; 
            return cachedEdition;
        } 
        
        try  {
            Class.forName("com.borland.cx.OrbConnect");
        } catch (ClassNotFoundException cnfe) {
            cachedEdition = 1;
            return cachedEdition;
        } 
        
        cachedEdition = 2;
        return cachedEdition;
    }
    
    /**
     * Keeps the leading run of letters from the URL's name, so a name such as "jbcl.library"
     * yields "jbcl". A name starting with a non-letter yields "".
     */
    private static String productPrefix(Url url) {
        int a;
        char[] chars = url.getName().toCharArray();
        for (a = 0; a<chars.length; a++) 
            if (!Character.isLetter(chars[a]))
                break;
        return new String(chars, 0, a);
    }
    
    /**
     * Gates in tiers: level 2 or above allows everything, "cx" needs level 2, and level 1 allows
     * all other names. Level 0 or -1 also blocks the listed names, and any name not listed is
     * always allowed.
     */
    public static boolean isLibraryEnabled(Url libURL) {
        
        JBuilderInfo.showLicenseInfo();
        if (licenseLevel >= 2)
            return true;
        
        String libName = productPrefix(libURL).toLowerCase();
        
        if (libName.equals("cx"))
            return false;
        
        if (licenseLevel > 0)
            return true;
        
        if (libName.equals("internetbeans"))
            return false;
        
        if (libName.equals("jbcl"))
            return false;
        
        if (libName.equals("dbswing"))
            return false;
        
        if (libName.equals("beandt"))
            return false;
        
        if (libName.equals("dx"))
            return false;
        
        if (libName.equals("jds"))
            return false;
        
        if (libName.equals("jdsserver"))
            return false;
        
        if (libName.equals("jdsremote"))
            return false;
        
        if (libName.equals("datastore"))
            return false;
        
        if (libName.equals("dsremote"))
            return false;
        
        if (libName.equals("dsserver"))
            return false;
        
        return true;
    }
    
    /**
     * The three prefixes checked before the level-1 shortcut need level 2. That order keeps
     * "com.borland.dx.ejb." blocked at level 1 even though the broader "com.borland.dx." check
     * further down only applies below level 1.
     */
    public static boolean isComponentEnabled(String className) {
        
        JBuilderInfo.showLicenseInfo();
        if (licenseLevel >= 2)
            return true;
        
        if (className.startsWith("com.borland.cx."))
            return false;
        
        if (className.startsWith("com.borland.dx.ejb."))
            return false;
        
        if (className.startsWith("com.borland.jbuilder.xml.database."))
            return false;
        
        if (licenseLevel > 0)
            return true;  
        
        if (className.startsWith("com.borland.jbcl."))
            return false;
        
        if (className.startsWith("com.borland.dbswing."))
            return false;
        
        if (className.startsWith("com.borland.dx."))
            return false;
        
        if (className.startsWith("com.borland.datastore."))
            return false;
        
        if (className.startsWith("com.borland.javax.sql."))
            return false;
        
        if (className.startsWith("com.borland.internetbeans."))
            return false;
        
        return true;
        
    }
    
    /**
     * True only when the slip manager has a record for that product and edition with at least one
     * day left, since getDaysLeft maps a null record to 0.
     */
    public static boolean isAddinEnabled(int productID, int edition){
        
        JBuilderInfo.showLicenseInfo();
        ProductInfo a = slipManager.getProductInfo(productID, edition);
        return (a != null && getDaysLeft(a) > 0);
    }
    
    /**
     * Does not run the license check, so it reports whatever flags the last refresh left. The
     * expansion label takes precedence over the wireless literal, and web services is appended,
     * giving at most two entries.
     */
    public static String[] getExpansionPackNames() {
        
        java.util.ArrayList bp = new java.util.ArrayList();
        if (expansionEnabled)
            bp.add(expansionProduct.getProductIdLabel()); 
        else 
            if (wirelessEnabled)
                bp.add("JBuilder MobileSet"); //$NOI18N$ ONLY
        if (webServicesEnabled)
            bp.add(webServicesProduct.getProductIdLabel());
        
        return (String[])bp.toArray( new String[bp.size()] );
    }
    
    public static boolean isWebServicesEnabled() {
        JBuilderInfo.showLicenseInfo();
        return webServicesEnabled;
    }
    
    /**
     * An enabled expansion pack also counts as wireless support.
     */
    public static boolean isWirelessEnabled() {
        JBuilderInfo.showLicenseInfo();
        return wirelessEnabled || expansionEnabled;
    }
    
    public static boolean isTeamEnabled() {
        
        JBuilderInfo.showLicenseInfo();
        return (JBuilderInfo.licenseLevel >= 2);
    }
    
    public static boolean isTermLicense() {
        
        JBuilderInfo.showLicenseInfo();
        return termLicense;
    }
    
    public static boolean isEntEnabled() {
        return JBuilderInfo.isEnterpriseEnabled();
    }
    
    public static boolean isEnterpriseEnabled() {
        
        JBuilderInfo.showLicenseInfo();
        return JBuilderInfo.licenseLevel >= 2;
    }
    
    public static boolean isProEnabled() {
        
        JBuilderInfo.showLicenseInfo();
        return JBuilderInfo.licenseLevel >= 1;
    }
    
    /**
     * A null record counts as zero days, which callers treat as expired or absent.
     */
    public static int getDaysLeft(ProductInfo a) {
        
        JBuilderInfo.showLicenseInfo();
        if (a == null)
            return 0;
        
        return a.getDaysLeft();
    }
    
    public static int getDaysLeft() {
        
        return getDaysLeft(product);
    }
    
    public static boolean isTrial() {
        
        JBuilderInfo.showLicenseInfo();
        return trial;
    }
    
    /**
     * Any level of 0 or above counts, meaning an active record that was not dropped to -1 by
     * expiry or a platform mismatch.
     */
    public static boolean isLicensed() {
        
        JBuilderInfo.showLicenseInfo(); 
        return (JBuilderInfo.licenseLevel >= 0);
    }
    
    public static void antiAmnesia() {}
    
    /**
     * Runs its body only while licenseLevel is -99, which is before the first check or after an
     * expired term or trial reset it.
     */
    private static void showLicenseInfo() {
        
        if (licenseLevel != -99)
            return;
        
        // Must run before getDescription and getExtraDescriptions. Those call back into this
        // method, and the recursion stops only because refreshLicense has already moved
        // licenseLevel off -99.
        refreshLicense();
        System.out.println();
        System.out.println(getDescription());
        
        if (skuCeiling > -1)
            System.out.println(Strings.format(ResourceLookup.getResourceString(2), skuLabel(skuCeiling)));
        
        String[] desc = getExtraDescriptions();
        int a = 0;
        for (; a < desc.length; a++)
            System.out.println(desc[a]);      
        
        String userName = getUserName();
        String companyName = getCompanyName();
        
        // The owner line is skipped without a user name or when unlicensed. An empty company
        // selects entry 7, which has no second placeholder.
        if (userName != null && licenseLevel != -1)
            if (companyName == null || companyName.length() == 0)
                System.out.println(Strings.format(ResourceLookup.getResourceString(7),userName, companyName));
            else
                System.out.println(Strings.format(ResourceLookup.getResourceString(6), userName, companyName));
        
        System.out.println(ResourceLookup.getResourceString(1));
        
        String expMsg = null;
        // Starting at Integer.MAX_VALUE means a perpetual license never meets the days-remaining
        // condition that triggers the wizard below.
        int daysRemaining = Integer.MAX_VALUE;
        if (product == null) {
            expMsg = ResourceLookup.getResourceString(9);
        } else if (isTermLicense() || isTrial())
            if ((daysRemaining = getDaysLeft(product)) <= 0) {
            JOptionPane.showMessageDialog(null, ResourceLookup.getResourceString(3), dialogTitle, JOptionPane.WARNING_MESSAGE);
            expMsg = ResourceLookup.getResourceString(0);
            // Resetting to -99 makes the next gate call repeat the whole check and the wizard
            // prompt.
            licenseLevel = -99;
        } else if (daysRemaining == 1) {
            expMsg = ResourceLookup.getResourceString(4);
        } else {
            expMsg = Strings.format(ResourceLookup.getResourceString(12), Integer.toString(daysRemaining));
        }
        
        System.out.println( expMsg != null ? expMsg : "" );
        System.out.println();
        
        // The wizard opens for a missing or nagging record, for an expired term or trial, or when
        // the slip manager holds temporary records for the main product.
        if (product == null || product.isNaggy() || daysRemaining <= 0 || slipManager.getTempProductInfoSet(1006, detectEdition()).length > 0)
            launchWizard();
    }
    
    /**
     * Starts from -1 and returns early when the record is inactive. In that case the term, trial
     * and add-on fields keep whatever an earlier refresh set.
     */
    private static void refreshLicense() {
        
        licenseLevel = -1;
        
        product = slipManager.getProductInfo(1006, detectEdition());
        
        if (slipManager.isActive(product) == false)
            return;
        
        // The record's SKU id becomes the tier directly, before the expiry, platform and ceiling
        // checks below can lower it.
        licenseLevel = product.getSkuId();
        platformId = product.getPlatformId();
        nonCommercial = product.isNonCommercial();
        termLicense = product.isTerm();
        trial = product.isTrial();
        
        if ((termLicense || trial) && 0 >= product.getDaysLeft()) {
            licenseLevel = -1;
        }
        
        // Platform ids 1 to 4 must match the running OS or the level drops to -1; any other id
        // imposes no restriction.
        if ((platformId == 1) && !Platform.WIN32
                || (platformId == 2) && !Platform.SOLARIS  
                || (platformId == 3) && !Platform.LINUX
                || (platformId == 4) && !Platform.MAC ) {        
            licenseLevel = -1;
        }
        
        // Each add-on counts as enabled only when its record exists with days left, looked up with
        // edition 0.
        wirelessProduct = slipManager.getProductInfo(15001/*wirelessProductId*/, 0);
        wirelessEnabled = (wirelessProduct != null) && wirelessProduct.getDaysLeft() > 0;
        
        expansionProduct = slipManager.getProductInfo(15002/*expansionProductId*/, 0);
        expansionEnabled = (expansionProduct != null) && expansionProduct.getDaysLeft() > 0;
        
        webServicesProduct = slipManager.getProductInfo(16001/*webServicesProductId*/, 0);
        webServicesEnabled = (webServicesProduct != null) && webServicesProduct.getDaysLeft() > 0;
        
        // Applied last so the ceiling caps the final value: level 2 with a ceiling of 0 becomes 0,
        // while -1 stays -1.
        if (skuCeiling > -1)
            licenseLevel = Math.min(licenseLevel, skuCeiling);
    }
    
    /**
     * The version bytes are ignored; registration only sets the browser title.
     */
    public static void initOpenTool(byte mj, byte mi) {
        
        Browser.setBrowserTitle( dialogTitle );
    }
    
    /**
     * Builds a parent frame placed off-screen at -4000,-4000 with zero size, so dialogs get a
     * title and icon in the task list. The icon is loaded through this class's loader, and the
     * frame is made visible only on Windows.
     */
    private static Frame createOwnerFrame() {
        
        Frame owner = new Frame();
        owner.setTitle(frameTitle);
        owner.setBounds(-4000, -4000, 0, 0);
        Class targetClass = selfClass == null ?
        JBuilderInfo.selfClass = loadClass("com.borland.jbuilder.info.JBuilderInfo") :
        JBuilderInfo.selfClass; 
        java.net.URL iconURL = targetClass.getClassLoader().getResource("com/borland/primetime/ide/image/icon.gif");
        owner.setIconImage(Toolkit.getDefaultToolkit().createImage(iconURL));
        
        if (com.borland.primetime.util.Platform.WIN32)
            owner.setVisible(true);
        return owner;
    }
    
    public static void showInfoDialog() {
    
        InfoEditor.uiSetup(UIManager.getSystemLookAndFeelClassName());
        
        Frame owner = createOwnerFrame();
        
        // Once setVisible returns, the dialog is disposed before its owner frame.
        InfoEditor dlg = new InfoEditor(owner, slipManager, mainProductId, detectEdition(), true);
        dlg.setVisible(true);
        dlg.dispose();
        owner.dispose();
    }
    
    /**
     * After the wizard dialog closes, license data is saved and the cached level refreshed only
     * when the wizard set saveData. The refresh does not print a new summary.
     */
    public static void launchWizard() {
        
        SanctuaryWizard.uiSetup(UIManager.getSystemLookAndFeelClassName());
        
        Frame owner = createOwnerFrame();
        
        SanctuaryWizard wizard = new SanctuaryWizard(slipManager, mainProductId, detectEdition(), false);
        WizardDialog dlg = new WizardDialog(null, owner, wizard);            
        dlg.show();
        
        if (wizard.saveData) {
            try {
                // If saving throws, the stack trace is printed and refreshLicense is skipped, so
                // the previous level stays in effect. The finally block still disposes both
                // windows.
                slipManager.save();
                refreshLicense();
            } catch (SlipException e) {
                e.printStackTrace();
            } finally {
                owner.dispose();
                dlg.dispose();
            }
        } else {
            owner.dispose();
            dlg.dispose();
        }
    }
}
