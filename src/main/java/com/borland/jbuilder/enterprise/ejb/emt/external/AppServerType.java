package com.borland.jbuilder.enterprise.ejb.emt.external;

/**
 * A listing of the type of application servers supported by
 * the EMT. A versioned type includes the bits of its base type,
 * so it will pass the test for that base type as well. For example,
 * BAS_41 passes the tests for both the BAS type and the BAS 4.1 type.
 *
 */
public class AppServerType {

	// reference implementations
	public static final int REFERENCE_13 = 0x00000031;
	/**
	 * A versioned constant keeps the bits of its base, so a value with the versioned bits set also
	 * passes the base test.
	 */
	public static final int REFERENCE = 0x00000030;
	// weblogic
	public static final int WEBLOGIC_60 = 0x00000022;
	public static final int WEBLOGIC_51 = 0x00000021;
	public static final int WEBLOGIC = 0x00000020;
	// BAS
	public static final int BAS_50 = 0x00000012;
	public static final int BAS_41 = 0x00000011;
	/**
	 * BAS_41 is 0x11 and BAS is 0x10; 0x11 & 0x10 gives 0x10, so BAS_41 passes isBas.
	 */
	public static final int BAS = 0x00000010;

	public static boolean isReferenceImplementation13(int appServerType) {
		return AppServerType.checkMask(appServerType, REFERENCE_13);
	}

	public static boolean isReferenceImplementation(int appServerType) {
		return AppServerType.checkMask(appServerType, REFERENCE);
	}

	public static boolean isWeblogic60(int appServerType) {
		return AppServerType.checkMask(appServerType, WEBLOGIC_60);
	}

	public static boolean isWeblogic51(int appServerType) {
		return AppServerType.checkMask(appServerType, WEBLOGIC_51);
	}

	public static boolean isWeblogic(int appServerType) {
		return AppServerType.checkMask(appServerType, WEBLOGIC);
	}

	public static boolean isBas50(int appServerType) {
		return AppServerType.checkMask(appServerType, BAS_50);
	}

	public static boolean isBas41(int appServerType) {
		return AppServerType.checkMask(appServerType, BAS_41);
	}

	public static boolean isBas(int appServerType) {
		return AppServerType.checkMask(appServerType, BAS);
	}

	/**
	 * True only when every bit of the mask is set; for BAS_50 (0x12) against BAS_41 (0x11) the
	 * result is 0x10, so it fails.
	 */
	public static boolean checkMask(int appServerType, int mask) {
		return (appServerType & mask) == mask;
	}
}
