/*
 * Keeps an in-memory registry of license slips, product licenses keyed by product and SKU, and
 * serials, and persists it to a single license file. load runs the whole cycle: read decodes the
 * file into these tables, verifyOwner checks the stored owner key, expireLicenses marks lapsed
 * products, importSlipsFromDefaultDir adds ".slip" files, and save writes everything back. On
 * disk, writeState produces line-based text, and write scrambles it with a digest-driven XOR
 * keystream behind a digest and length header; read reverses this and rejects a digest mismatch
 * before parsing. The owner and sessionId fields travel inside the count lines of that text.
 */
package com.borland.sanctuary.lm.mgr;

import com.borland.sanctuary.lm.util.Data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * License slip file manager.
 */
public class SlipManager implements InfoManager {
	/**
	 * Set only by initLicenseFile: the license file inside the chosen directory, not the directory
	 * itself.
	 */
	private File licenseFile;
	private File rootDir;
	private File defaultDir;
	/**
	 * 0 means unassigned; getSessionId fills it lazily, readState may overwrite it from the file,
	 * and validateSlip enforces it only when positive.
	 */
	private int sessionId;

	/**
	 * Imported Slip objects in import order; writeState does not persist them, so they live only
	 * for this instance.
	 */
	private Vector slips;
	/**
	 * Serial number string to Serial; filled from the file, by getSerial and by storeProductInfo.
	 */
	private Hashtable serials;
	/**
	 * Integer key from productKey to ProductInfo, so one product/SKU pair holds at most one
	 * license.
	 */
	private Hashtable productInfos;
	/**
	 * Lower-cased user.home plus user.name, stored after "$" on the product count line; null until
	 * read from the file or set by verifyOwner.
	 */
	private String owner;
	private UserInfo userInfo;

	/**
	 * Integer caller ids; addCaller keeps them free of duplicates.
	 */
	private Vector callers;

	/**
	 * Starts with empty tables; read or load must run before any license data is present, and
	 * initLicenseFile may create directories.
	 */
	public SlipManager(File licenseFile, File rootDir, File defaultDir, int callerType) {
		initLicenseFile(licenseFile);
		setRootDir(rootDir);
		setDefaultDir(defaultDir);
		callers = new Vector();
		userInfo = new UserInfo();
		slips = new Vector();
		serials = new Hashtable();
		productInfos = new Hashtable();
		addCaller(callerType);
	}

	/**
	 * Ignores all fields: only Boolean arguments compare equal, and a String argument throws.
	 */
	public boolean equals(Object o) {
		if (o instanceof String) {
			throw new RuntimeException();
		}
		return (o instanceof Boolean);
	}

	public final String toString() {
		return "InfoManager (c) 1996-2001 Example Corp";
	}

	/**
	 * @param input{in,out}
	 * @return digest
	 */
	private static int decrypt(byte[] input) {
		// Both directions start from the same seed, so byte 0 is always XORed with the top byte of
		// seed.
		int digest = seed;
		for (int i = 0; i < input.length; i++) {
			// Keeps the ciphertext byte before it is overwritten, because the digest must absorb
			// ciphertext to stay in step with encrypt.
			byte c = input[i];
			input[i] ^= (digest >> 24) & 0xFF;
			// c is sign-extended to int, so bytes 0x80..0xFF also flip the upper 24 bits; encrypt
			// does the same, which keeps both digests equal.
			digest ^= c;
			// The three shift-XOR steps spread the new byte over the word, so the next keystream
			// byte (bits 24..31) depends on every byte so far.
			digest ^= (digest << 8);
			digest ^= (digest << 16);
			digest ^= (digest << 24);
		}
		return digest;
	}

	/**
	 * @param input{in,out}
	 * @return digest
	 */
	private static int encrypt(byte[] input) {
		int digest = seed;
		for (int i = 0; i < input.length; i++) {
			// Mirror of decrypt: XOR first, then feed the resulting ciphertext byte into the
			// digest.
			input[i] ^= (digest >> 24) & 0xFF;
			digest ^= input[i];
			digest ^= (digest << 8);
			digest ^= (digest << 16);
			digest ^= (digest << 24);
		}
		// For empty input the loop never runs and seed is returned unchanged.
		return digest;
	}

	private void writeProductInfo(BufferedWriter out, ProductInfo info) throws IOException {
		// Layout: standard count line, then key and value lines per pair, then the same for custom
		// attributes; readProductInfo reads them back in this order, each key and value taking
		// exactly one line.
		out.write(Integer.toString(info.getStdCount()));
		out.newLine();
		for (Enumeration e = info.getStdKeys(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			out.write(key);
			out.newLine();
			out.write(info.getStdAttribute(key));
			out.newLine();
		}
		// Stamping falls after the standard section is written and before the custom count is
		// taken, so moving these calls changes which section of this save sees their effect.
		info.stampFirstUse();
		info.stampLastUse();
		out.write(Integer.toString(info.getCustomCount()));
		out.newLine();
		for (Enumeration e = info.getCustomKeys(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			out.write(key);
			out.newLine();
			out.write(info.getCustomAttributeValue(key));
			out.newLine();
		}
	}

	private void writeInfo(BufferedWriter out, Info info) throws IOException {
		// Same count-then-pairs layout as a product block; readInfo is the inverse.
		out.write(Integer.toString(info.values.size()));
		out.newLine();
		for (Enumeration e = info.values.keys(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			out.write(key);
			out.newLine();
			out.write((String) info.values.get(key));
			out.newLine();
		}
	}

	private synchronized void writeState(OutputStream os) throws IOException {
		// Text layout: user info block, product count with optional "$owner", product blocks,
		// serial count with "$sessionId", then serial and value line pairs.
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(os));
		// Snapshots are taken while holding this object's lock, so the counts written match the
		// entries that follow.
		ProductInfo infos[] = getProductInfoSet();
		Serial serials[] = getSerialSet();

		writeInfo(out, getUserInfo());

		out.write(Integer.toString(infos.length));
		// For example, 3 products and owner "abc" give the line "3$abc"; with no owner, just "3".
		if (owner != null) {
			out.write("$" + owner);
		}
		out.newLine();
		for (int i = 0; i < infos.length; i++) {
			writeProductInfo(out, infos[i]);
		}

		out.write(Integer.toString(serials.length));
		// getSessionId generates an id if none exists, so every save records a nonzero session id
		// unless the random draw itself was 0.
		out.write("$" + Integer.toString(getSessionId()));
		out.newLine();
		for (int i = 0; i < serials.length; i++) {
			out.write(serials[i].getSerial());
			out.newLine();
			out.write(serials[i].getValue());
			out.newLine();
		}
		// Closing flushes the buffered text; write passes a ByteArrayOutputStream, where close has
		// no effect.
		out.close();
	}

	private ProductInfo readProductInfo(BufferedReader in) throws IOException {
		int count;
		String key;
		String value;
		Hashtable values;
		Hashtable values2;
		int i;

		values = new Hashtable();
		values2 = new Hashtable();
		// A missing line makes readLine return null and parseInt throw, which readState turns into
		// a corrupted-file error.
		count = Integer.parseInt(in.readLine());
		for (i = 0; i < count; i++) {
			key = in.readLine();
			value = in.readLine();
			values.put(key, value);
		}
		count = Integer.parseInt(in.readLine());
		for (i = 0; i < count; i++) {
			key = in.readLine();
			value = in.readLine();
			values2.put(key, value);
		}
		return new ProductInfo(values, values2);
	}

	private void readInfo(BufferedReader in, Info info) throws IOException {
		int count;
		String key;
		String value;

		// Values go through setValue, so they add to whatever the given Info already holds;
		// readState always passes a fresh one.
		count = Integer.parseInt(in.readLine());
		for (int i = 0; i < count; i++) {
			key = in.readLine();
			value = in.readLine();
			info.setValue(key, value);
		}
	}

	/**
	 * Parses into locals and assigns the three tables only at the end, so a parse failure keeps
	 * the previous tables; owner and sessionId, however, are assigned during parsing.
	 */
	private synchronized void readState(InputStream is) throws IOException {
		ProductInfo productInfo;
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		UserInfo userInfo;
		String serial;
		String value;
		Hashtable serials;
		Hashtable productInfos;
		int productInfoCount, serialCount;
		
		try {
			userInfo = new UserInfo();
			serials = new Hashtable();
			productInfos = new Hashtable();
	
			readInfo(in, userInfo);
	
			String tmp;
			int pos;
			
			tmp = in.readLine();
			// The "$" part is optional: "3$abc" gives count 3 and owner "abc", while "3" leaves
			// owner unchanged.
			pos = tmp.indexOf('$');
			if (pos == -1) {
				productInfoCount = Integer.parseInt(tmp);
			} else {
				productInfoCount = Integer.parseInt(tmp.substring(0, pos));
				owner = tmp.substring(pos + 1);
			}
	
			for (int i = 0; i < productInfoCount; i++) {
				productInfo = readProductInfo(in);
				// Keyed like storeProductInfo; a later block with the same product and SKU
				// replaces an earlier one.
				productInfos.put(productKey(productInfo.getProductId(), productInfo.getSkuId()), productInfo);
			}
	
			tmp = in.readLine();
			pos = tmp.indexOf('$');
			if (pos == -1) {
				serialCount = Integer.parseInt(tmp);
				// With no stored id, one is generated now so the next save writes it.
				getSessionId();
			} else {
				serialCount = Integer.parseInt(tmp.substring(0, pos));
				sessionId = Integer.parseInt(tmp.substring(pos + 1));
			}
	
			for (int i = 0; i < serialCount; i++) {
				serial = in.readLine();
				value = in.readLine();
				serials.put(serial, new Serial(serial, value));
			}
	
			this.userInfo = userInfo;
			this.serials = serials;
			this.productInfos = productInfos;
		} catch (Exception e) {
			throw new IOException(Data.CORRUPTED_FILE);
		}
	}

	public void write(OutputStream os) throws IOException {
		// Frame: int digest, int length (both big-endian via DataOutputStream), then the scrambled
		// bytes.
		DataOutputStream out = new DataOutputStream(os);
		ByteArrayOutputStream statebuf = new ByteArrayOutputStream();
		// Serialized into memory first, because the length header must be known before the body.
		writeState(statebuf);
		statebuf.close();
		byte buf[] = statebuf.toByteArray();
		// Scrambles buf in place; the returned digest covers the whole ciphertext.
		int digest = encrypt(buf);
		out.writeInt(digest);
		out.writeInt(buf.length);
		out.write(buf);
		// Also closes the caller's stream.
		out.close();
	}

	public void read(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		int digest = in.readInt();
		int length = in.readInt();
		// Caps the allocation at 1,000,000 bytes before reading the body.
		if (length > 1000000) {
			throw new IOException(Data.CORRUPTED_FILE);
		}
		byte buf[] = new byte[length];
		// Throws EOFException if the stream ends before length bytes.
		in.readFully(buf);
		in.close();
		// decrypt restores buf in place and recomputes the digest; a mismatch means altered or
		// foreign bytes, and nothing is parsed.
		if (decrypt(buf) != digest) {
			throw new IOException(Data.CORRUPTED_FILE);
		}
		readState(new ByteArrayInputStream(buf));
	}

	private Integer productKey(int productId, int skuId) {
		// Example: product 3001, SKU 7 gives 300107; pairs stay distinct only while skuId is
		// within 0..99.
		return new Integer(productId * 100 + skuId);
	}

	private void initLicenseFile(File licenseFile) {
		// A null argument selects a fixed hidden directory under user.home; the argument is a
		// directory and the field becomes a file inside it.
		if (licenseFile == null) {
			licenseFile = new File(System.getProperties().getProperty("user.home"), ".borland");
		}
		if (!licenseFile.isDirectory()) {
			licenseFile.mkdirs();
		}
		this.licenseFile = new File(licenseFile, "borland.lic");
	}

	private void generateSessionId() {
		// Yields 0..16777214; a 0 leaves the id unassigned, so the next getSessionId call draws
		// again.
		sessionId = new Random().nextInt(0xFFFFFF);
	}

	//sid is generated lazily but it is not read from the file unless it has existed in it before.
	public int getSessionId() {
		if (sessionId == 0) {
			generateSessionId();
		}
		return sessionId;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	//callers
	public boolean hasCaller(int id) {
		// Integer.equals compares by value, so a fresh Integer matches the stored one.
		return callers.contains(new Integer(id));
	}

	public void removeCaller(int caller) {
		Integer key = new Integer(caller);
		if (callers.contains(key)) {
			// removeElement drops only the first match, which suffices because addCaller never
			// stores duplicates.
			callers.removeElement(key);
		}
	}

	public void addCaller(int caller) {
		Integer key = new Integer(caller);
		if (!callers.contains(key)) {
			callers.addElement(key);
		}
	}

	public File getDefaultDir() {
		return defaultDir;
	}

	public void setDefaultDir(File defaultDir) {
		this.defaultDir = defaultDir;
	}

	public File getRootDir() {
		return rootDir;
	}

	public void setRootDir(File rootDir) {
		this.rootDir = rootDir;
	}

	public void checkout(int licenseSlipId) {
	}

	public void checkin(int licenseSlipId) {
	}

	public void exportSlip(int licenseSlipId) {
	}

	private void validateSlip(Slip slip) throws SlipException {
		if (slip == null) {
			throw new SlipException(SlipException.CORRUPTED_LICENSE);
		}
		// The lock applies only when both ids are positive: with sessionId 42, lock 42 or lock 0
		// passes and lock 7 throws.
		if (sessionId > 0 && slip.getSessionLock() > 0) {
			if (sessionId != slip.getSessionLock()) {
				throw new SlipException(SlipException.WRONG_LICENSE);
			}
		}
	}

	public boolean isProductInHostMask(int productId, int hostMask) {
		// Product ids are grouped by thousands: 3005 gives shift 2, so bit 2 (value 4) of the mask
		// decides.
		int shift = productId / 1000 - 1;
		return ((hostMask & (1 << shift)) >> shift) != 0;
	}

	private Serial findSerialFor(ProductInfo prodInfo) {
		// Hashtable enumeration order is unspecified, so with several candidates the returned
		// serial is not fixed.
		Enumeration e = serials.elements();
		while (e.hasMoreElements()) {
			Serial serial = (Serial) e.nextElement();
			if (!isRegistered(serial) && isProductInHostMask(prodInfo.getProductId(), serial.getHostMask())) {
				return serial;
			}
		}
		return null;
	}

	public boolean isActive(ProductInfo prodInfo) {
		if (prodInfo == null) {
			return false;
		}
		// A temporary license counts as active only while some unregistered serial hosts its
		// product; any other license counts as active once it carries a serial number.
		if (prodInfo.isTempLicense()) {
			return findSerialFor(prodInfo) != null;
		} else {
			return prodInfo.getSerialNo() != null;
		}
	}

	private void storeProductInfo(ProductInfo prodInfo) {
		int productId = prodInfo.getProductId();
		int skuId = prodInfo.getSkuId();

		boolean replace = false;
		ProductInfo pi = getProductInfo(productId, skuId);

		// Net rule: store when nothing is stored yet or the incoming license is not temporary; a
		// temporary license never displaces an existing one.
		if (pi == null) {
			replace = true;
		} else {
			if (prodInfo.isTempLicense()) {
				replace = false;
			} else if (!prodInfo.isTempLicense() && pi.isTempLicense()) {
				replace = true;
			} else if (!prodInfo.isTempLicense() && !pi.isTempLicense()) {
				replace = true;
			}
		}

		if (replace) {
			if (pi != null) {
				if (pi.isTempLicense()) {
					removeProductInfo(pi);
				} else {
					// getSerial creates the serial if absent, so serial is non-null unless the
					// stored value differs from the key.
					Serial serial = getSerial(pi.getSerialNo(), pi.getKey());
					// The old product is removed first, so isRegistered below judges only the
					// serial's remaining products.
					removeProductInfo(pi);
					// The serial is dropped unless it still has products and none of them is
					// naggy; removeSerial also deletes those remaining products.
					if (serial != null && !isRegistered(serial)) {
						removeSerial(serial.getSerial());
					}
				}
			}
			productInfos.put(productKey(productId, skuId), prodInfo);
			if (prodInfo.getSerialNo() != null) {
				// Called for its side effect of registering the serial in serials; the return
				// value is unused.
				getSerial(prodInfo.getSerialNo(), prodInfo.getKey());
			}
		}
	}

	private void checkPlatform(ProductInfo prodInfo) throws SlipException  {
		// A null product or platform id 0 passes; 1, 2, 3 and 4 require os.name, lower-cased, to
		// contain "windows", "sunos", "linux" and "mac os" respectively, and other ids pass.
		if (prodInfo != null) {
			int pid = prodInfo.getPlatformId();
			if (pid != 0) {
				if (pid == 1) {
					if (System.getProperty("os.name").toLowerCase().indexOf("windows") == -1) {
						throw new SlipException(SlipException.WRONG_PLATFORM);
					}
				} else if (pid == 3) {
					if (System.getProperty("os.name").toLowerCase().indexOf("linux") == -1) {
						throw new SlipException(SlipException.WRONG_PLATFORM);
					}
				} else if (pid == 4) {
					if (System.getProperty("os.name").toLowerCase().indexOf("mac os") == -1) {
						throw new SlipException(SlipException.WRONG_PLATFORM);
					}
				} else if (pid == 2) {
					if (System.getProperty("os.name").toLowerCase().indexOf("sunos") == -1) {
						throw new SlipException(SlipException.WRONG_PLATFORM);
					}
				}
			}
		}
	}

	public void importSlip(Slip licenseSlip) throws SlipException {
		// Validation runs before anything is recorded, so a session-locked slip for another
		// session changes nothing.
		validateSlip(licenseSlip);
		// Duplicates, judged by Slip.equals, return early so their products are not stored twice.
		if (!slips.contains(licenseSlip)) {
			slips.addElement(licenseSlip);
		} else {
			return;
		}
		ProductInfo[] prods = licenseSlip.getProductLicenses();
		for (int i = 0; i < prods.length; i++) {
			// The slip is already recorded here, so a platform failure still leaves it, and any
			// earlier products, stored.
			checkPlatform(prods[i]);
			storeProductInfo(prods[i]);
		}
	}

	public void importSlip(String slipContent, boolean silent) throws SlipException {
		Slip slip;

		if (slipContent == null) {
			throw new SlipException(SlipException.MISSING_LICENSE);
		}
		try {
			slip = new Slip(slipContent);
			// The caller's silent flag must match the slip's own flag, in both directions.
			if (silent != slip.isSilentImport()) {
				throw new SlipException(SlipException.NONIMPORTABLE);
			}
			importSlip(slip);
		} catch (IOException e) {
			throw new SlipException(SlipException.CORRUPTED_LICENSE);
		}

	}

	public void importSlip(File slipFile, boolean silent) throws SlipException {
		Slip slip;
		FileInputStream is;

		try {
			is = new FileInputStream(slipFile);
			slip = new Slip(is);
			// Same flag rule as the String overload; importSlipsFromDefaultDir always passes true.
			if (silent != slip.isSilentImport()) {
				throw new SlipException(SlipException.NONIMPORTABLE);
			}
			importSlip(slip);
		} catch (FileNotFoundException e) {
			throw new SlipException(SlipException.MISSING_LICENSE_FILE);
		} catch (IOException e) {
			// The message is the error text with the file's absolute path appended.
			throw new SlipException(SlipException.CORRUPTED_LIC_KEY_FILE + slipFile.getAbsolutePath());
		}
	}

	private void importSlipsFromDefaultDir() throws SlipException {
		File files[];

		// A missing or non-directory default dir is not an error.
		if (defaultDir == null || !defaultDir.isDirectory()) {
			return;
		}
		files = defaultDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getAbsolutePath().endsWith(".slip")) {
				// The first slip that fails stops the loop and propagates, leaving later files
				// unimported.
				importSlip(files[i], true);
			}
		}
	}

	public void save() throws SlipException {
		FileOutputStream os = null;
		if (licenseFile == null) {
			// Falls back to the default location when no license file was set.
			initLicenseFile(null);
		}
		try {
			os = new FileOutputStream(licenseFile);
			write(os);
		} catch (IOException e) {
			throw new SlipException(SlipException.CANT_SAVE);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					throw new SlipException(SlipException.CANT_CLOSE);
				}
			}
		}
	}

	public void read() throws SlipException {
		FileInputStream is;
		// A missing file is not an error; the tables simply keep their current contents.
		if (licenseFile == null || !licenseFile.exists() || !licenseFile.isFile()) {
			return;
		}
		is = null;
		try {
			is = new FileInputStream(licenseFile);
			read(is);
		} catch (IOException e) {
			// Every decode failure, including a digest mismatch, maps to this message plus the
			// file path.
			throw new SlipException(SlipException.CORRUPTED_LICENSE_FILE + licenseFile.getAbsolutePath());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					throw new SlipException(SlipException.CANT_CLOSE);
				}
			}
		}
	}

	public synchronized boolean anyUnregistered() {
		return getUnregisteredSerialSet().length > 0;
	}

	//all serial's products must be registered && the serial spawns at least one product
	public synchronized boolean isRegistered(Serial serial) {
		// Products are matched to the serial by their serial number string.
		ProductInfo productInfos[] = getProductInfoSet(serial.getSerial());
		if (productInfos.length == 0) {
			return false;
		}
		for (int i = 0; i < productInfos.length; i++) {
			ProductInfo productInfo = productInfos[i];
			// A single naggy product makes the whole serial unregistered.
			if (productInfo.isNaggy()) {
				return false;
			}
		}
		return true;
	}

	public synchronized boolean removeProductInfo(ProductInfo prodinfo) {
		// Removes by product and SKU key, so whatever is stored under that pair goes, even a
		// different object.
		return productInfos.remove(productKey(prodinfo.getProductId(), prodinfo.getSkuId())) != null;
	}

	public synchronized boolean removeSerial(String serial) {
		return removeSerial(serial, false);
	}

	/**
	 * Removes the serial; its products are marked as expired or removed
	 */
	public synchronized boolean removeSerial(String serial, boolean expired) {
		ProductInfo[] prodInfos = getProductInfoSet(serial);
		for (int i = 0; i < prodInfos.length; i++) {
			// Expiry keeps the product but tags it with custom attribute "xprd", which makes both
			// getTempProductInfoSet overloads list it; otherwise the products are deleted.
			if (expired) {
				prodInfos[i].setCustomAttribute("xprd", "1");
			} else {
				removeProductInfo(prodInfos[i]);
			}
		}
		// The serial entry is removed in both modes.
		return (serials.remove(serial) != null);
	}

	public synchronized int removeSlip(String serial) {
		Slip slip;
		int count = 0;
		// Walks backwards so removals do not shift the indexes still to be visited.
		for (int index = slips.size() - 1; index >= 0; index--) {
			slip = (Slip) slips.elementAt(index);
			if (slip.getLicensedSerialNo().equals(serial)) {
				slips.removeElement(slip);
				count++;
			}
		}
		return count;
	}

	public int getStatus(int productId, int skuId) {
		ProductInfo prodInfo = getProductInfo(productId, skuId);
		if (prodInfo == null) {
			// Codes: 1 for no license stored, 2 for a temporary license, 0 for a full one.
			return 1;
		}
		if (prodInfo.isTempLicense()) {
			return 2;
		}
		return 0;
	}

	private boolean isHostBitSet(int hostId, int productId, int hostBits) {
		// A product never counts as hosting itself.
		if (hostId == productId) {
			return false;
		}
		int mask = 0;
		// Subtraction binds before the shift: hostId 2010 gives quotient 2, bit 1, mask 2, so
		// hostBits 3 match.
		mask = mask | (1 << quotient(hostId, 1000) - 1);
		return (mask & hostBits) != 0;
	}

	private static int quotient(int dividend, int divisor) {
		// Equals dividend / divisor in Java, for example (2999 - 999) / 1000 = 2.
		return (dividend - dividend % divisor) / divisor;
	}

	private boolean matchesProduct(ProductInfo prodInfo, int productId, int skuId) {
		return prodInfo.getProductId() == productId && prodInfo.getSkuId() == skuId;
	}

	/**
	 * Returns the list of temporary products hosted by product_id_xy_number or mask,
	 * plus the expired ones
	 */
	public synchronized ProductInfo[] getTempProductInfoSet(int product_id_xy_number, int skuId) {
		try {
			Vector v = new Vector();
			for (Enumeration e = productInfos.elements(); e.hasMoreElements(); ) {
				ProductInfo prodInfo = (ProductInfo) e.nextElement();
				// && binds before ||, so the test is (temporary and (exact match or host bit)) or
				// tagged "xprd"; expired products are included whatever their type or host.
				if (prodInfo.isTempLicense()
						&& (matchesProduct(prodInfo, product_id_xy_number, skuId)
						|| isHostBitSet(product_id_xy_number, prodInfo.getProductId(), prodInfo.getHostBits()))
						|| prodInfo.getCustomAttributeValue("xprd") != null) {
					v.add(prodInfo);
				}
			}

			ProductInfo p[] = new ProductInfo[v.size()];
			v.copyInto(p);
			return p;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public synchronized ProductInfo[] getTempProductInfoSet() {
		ProductInfo p[];
		Vector v;

		v = new Vector();
		for (Enumeration e = productInfos.elements(); e.hasMoreElements(); ) {
			ProductInfo prodInfo = (ProductInfo) e.nextElement();
			// Keeps products that are temporary or carry the "xprd" expiry tag.
			if (!prodInfo.isTempLicense()
					&& prodInfo.getCustomAttributeValue("xprd") == null)
				continue;
			v.add(prodInfo);
		}

		p = new ProductInfo[v.size()];
		v.copyInto(p);
		return p;
	}

	/**
	 * Returns all product licenses generated by the serial
	 */
	public synchronized ProductInfo[] getProductInfoSet(String serialNo) {
		ProductInfo ret[];
		Vector v = new Vector();
		for (Enumeration e = productInfos.elements(); e.hasMoreElements();) {
			ProductInfo pi = (ProductInfo) e.nextElement();
			// Products without a serial number never match, even when serialNo is null.
			if (pi.getSerialNo() != null && pi.getSerialNo().equals(serialNo)) {
				v.add(pi);
			}
		}
		ret = new ProductInfo[v.size()];
		v.copyInto(ret);
		return ret;
	}

	public synchronized ProductInfo[] getProductInfoSet() {
		ProductInfo ret[];
		Vector v = new Vector();
		for (Enumeration e = productInfos.elements(); e.hasMoreElements();) {
			v.add(e.nextElement());
		}
		ret = new ProductInfo[v.size()];
		v.copyInto(ret);
		return ret;
	}

	public synchronized ProductInfo getProductInfo(int productId, int skuId) {
		return (ProductInfo) productInfos.get(productKey(productId, skuId));
	}

	public synchronized Serial[] getSerialSet(int serialType, boolean registered) {
		Vector v = new Vector();
		for (Enumeration e = serials.elements(); e.hasMoreElements();) {
			Serial serial = (Serial) e.nextElement();
			// Skipped when registration is required but missing, or when the host mask differs
			// from serialType; registered false means no registration filter, not "only
			// unregistered".
			if (registered && !isRegistered(serial) || serial.getHostMask() != serialType) {
				continue;
			}
			v.add(serial);
		}
		Serial ret[] = new Serial[v.size()];
		v.copyInto(ret);
		return ret;
	}

	public synchronized Serial[] getUnregisteredSerialSet() {
		Vector v = new Vector();
		for (Enumeration e = serials.elements(); e.hasMoreElements();) {
			Serial serial = (Serial) e.nextElement();
			if (!isRegistered(serial)) {
				v.add(serial);
			}
		}
		Serial ret[] = new Serial[v.size()];
		v.copyInto(ret);
		return ret;
	}

	public synchronized Serial[] getSerialSet() {
		Vector v = new Vector();
		for (Enumeration e = serials.elements(); e.hasMoreElements();) {
			v.add(e.nextElement());
		}
		Serial ret[] = new Serial[v.size()];
		v.copyInto(ret);
		return ret;
	}

	/**
	 * Creates a Serial if none found
	 *
	 * @return null if a Serial exists but has a different value
	 */
	public synchronized Serial getSerial(String serial, String value) {
		try {
			Serial ret = (Serial) serials.get(serial);

			// A null value skips the comparison and stores a new Serial, replacing any existing
			// entry under that key.
			if (ret != null && value != null) {
				return value.equals(ret.getValue()) ? ret : null;
			} else {
				ret = new Serial(serial, value);
				serials.put(serial, ret);
				return ret;
			}
		} catch (RuntimeException ex) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		return null;
	}

	public synchronized Slip[] getSlipSet(String serialNo) {
		Slip slip;
		Vector v = new Vector();
		for (Enumeration e = slips.elements(); e.hasMoreElements();) {
			slip = (Slip) e.nextElement();
			// Slips are matched by licensed serial number; a slip whose number is null would throw
			// here.
			if (slip.getLicensedSerialNo().equals(serialNo)) {
				v.add(slip);
			}
		}
		Slip ret[] = new Slip[v.size()];
		v.copyInto(ret);
		return ret;
	}

	public synchronized Slip[] getSlipSet() {
		Slip ret[] = new Slip[slips.size()];
		slips.copyInto(ret);
		return ret;
	}

	public synchronized void clear() {
		// owner, sessionId and callers are left as they are.
		userInfo.values.clear();
		this.serials.clear();
		this.productInfos.clear();
		this.slips.removeAllElements();
	}

	private boolean isValid() {
		return true;
	}

	private void expireLicenses() {
		ProductInfo pis[] = getProductInfoSet();
		for (int i = 0; i < pis.length; i++) {
			// Usage flags are refreshed before getDaysLeft is consulted.
			pis[i].refreshUsageFlag();
			// Only full licenses expire here; the whole serial is marked, tagging every product it
			// generated with "xprd".
			if (pis[i].getDaysLeft() <= 0 && !pis[i].isTempLicense()) {
				String serialNo = pis[i].getSerialNo();
				if (serialNo != null) {
					//mark to be revalidated, local state will be reset upon validation
					removeSerial(serialNo, true);
				}
			}
		}
	}

	private void initOwner() {
		owner = computeOwnerKey();
	}

	private String computeOwnerKey() {
		// For example, home "/h/u" and name "U" give "/h/uu".
		return (System.getProperty("user.home") + System.getProperty("user.name")).
				toLowerCase();
	}

	private void verifyOwner() throws RuntimeException {
		// A file without a stored owner, or no file at all, adopts the current user; a different
		// stored owner throws before anything is changed or saved.
		if (owner == null) {
			initOwner();
		} else if (!owner.toLowerCase().equals(computeOwnerKey())) {
			throw new RuntimeException(SlipException.FOREIGN_FILE);
		}
	}

	public void load() throws SlipException, RuntimeException {
		// Cleared so that an owner from an earlier load is never compared against the current
		// user.
		owner = null;
		read();
		verifyOwner();
		// Expiry runs before new slips are imported, so fresh slips are not marked by it.
		expireLicenses();
		importSlipsFromDefaultDir();
		// Saving writes the owner and session id so that later loads can check them.
		save();
	}

	/**
	 * The shared start value of both keystreams; changing it makes every existing license file
	 * fail the digest check.
	 */
	private static final int seed = -403099198;
}
