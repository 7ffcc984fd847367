package com.borland.jbuilder.unittest;

/**
 * <p><em><font color="red">UNIMPLEMENTED</font></em></p>
 * <p>A test fixture that manages stuff for JNDI.
 */
public class JndiFixture 
{
	// A flag to stop tests...
	private boolean aborted = false;;

	void checkAborted()
	{
		if (aborted) return;
	}

/**
 * Constructor.
 */
public JndiFixture(Object someKindOfObject) {}


public void setUp() {
}


private static String fixturePath = ".";

public String getFixturePath()
{
    // Keep from giving out the real stuff...
    return new String(fixturePath);
}

public void setFixturePath(String path)
{
    fixturePath = path;
}

/**
 * Marks this fixture as aborted.
 */
private void abortTest() {
	aborted = true;
}

} // JndiFixture().
