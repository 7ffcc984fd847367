package com.borland.sanctuary.srs.v5.client;

/**
 * This interface contains certain information about Sanctuary registration
 * use.  Anything which needs to create a registration request, and send it
 * off to the registration server, should implement this interface.  The
 * constants contained here should be of sufficient value in creating such
 * a request, for most external use.
 */
public interface Registration {
   /**
    * The chosen code is sent as "regmethod". Route IP and host with REGMETHOD_INET produce a
    * warning in the last debug message.
    */
   public static final String
      REGMETHOD_INET = "I",
      REGMETHOD_EMAIL = "E",
      REGMETHOD_WEB = "W",
      REGMETHOD_PHONE = "P";

   /**
    * This registration type should be used for new members who are not already
    * part of the Community.  A new profile will be added to the
    * Community for them as part of this registration request.  However, this
    * type of registration will fail if the email address associated with the
    * new registration is already known, so care should be taken
    * to ensure the email is verified, possibly by asking the users, if they
    * already have an account, and if they are sure they wish to
    * create a NEW account for themselves.
    */
   public static final int
      REGTYPE_NEWMEMBER = 0,
      /**
       * This type of registration should be used when the user is KNOWN to
       * already be part of the Community site.  Their login name and
       * password are necessary to submit such a request.  The details
       * associated with the existing account will be modified based on
       * information supplied to the protocol, if such information actually
       * exists.
       */
      REGTYPE_EXISTINGMEMBER = 1;

}
