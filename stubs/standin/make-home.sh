#!/bin/sh
# Lays out a stand-in install folder for one of the commercial application servers / ORBs that
# the enterprise tooling drives and that can't be had, so that the IDE's setup pages accept it
# and its child JVMs and command lines run the plain stand-ins of stubs/ (see
# standin/appserver/StandInServer.java): the libraries the IDE puts on the server's classpath are
# jars of the stand-in classes, and bin/ holds scripts that run the stand-in programs.
#
#   sh stubs/standin/make-home.sh (bes|visibroker|weblogic|websphere35|websphere40|websphere40ae|iplanet) <dir> [<classes>]
#
# <classes> is the compiled tree (target/classes by default); $EJB_API names the EJB API jar
# (org.apache.geronimo.specs:geronimo-ejb_2.1_spec, from the local Maven repository by default), $IDLJ the
# IDL compiler that idl2java hands on to (org.glassfish.corba:idlj, <classes>/../lib/idlj.jar by default), $RMIC the folder of
# the IIOP rmic jars that java2iiop hands on to (<classes>/../lib/rmic by default), $ORB the folder of the jars of the
# ORB that lib/vbjorb.jar's VisiBroker ORB class extends (<classes>/../lib/orb by default). For iplanet the IDE also needs
# <IDE install root>/lib/iastools.jar: the script writes it to <dir>/jbuilder-lib/iastools.jar.
# bes serves both 5.0 and 4.5; weblogic both 5.1 (classes/) and 6.x (lib/weblogic.jar, BEA home
# <dir>); websphere homes hold a stand-in IBM JDK and DB2 folder where the setup pages look.
set -e
kind=$1; home=$2
classes=${3:-$(cd "$(dirname "$0")/../.." && pwd)/target/classes}
[ -n "$kind" ] && [ -n "$home" ] || { sed -n 2,14p "$0"; exit 1; }
[ -d "$classes/standin/appserver" ] || { echo "no compiled stand-ins in $classes (build first)"; exit 1; }
mkdir -p "$home/bin" "$home/lib"
home=$(cd "$home" && pwd)
jar=$(command -v jar || echo "$JAVA_HOME/bin/jar")
stand=$home/lib/standin-classes.jar
set --
for d in standin com/inprise/ejb com/inprise/vbroker/CORBA com/borland/ejb weblogic com/ibm/ws com/ibm/ejs com/ibm/ejb com/ibm/etools com/ibm/websphere \
         com/borland/jbuilder/enterprise/ejb/iplanet/iastools; do
  [ -e "$classes/$d" ] && set -- "$@" "$d"
done
(cd "$classes" && "$jar" cf "$stand" "$@")
# the J2EE EJB API the servers' libraries carry: $EJB_API, else the Maven artifact; and the JMS API
ejbapi=${EJB_API:-$HOME/.m2/repository/org/apache/geronimo/specs/geronimo-ejb_2.1_spec/1.1/geronimo-ejb_2.1_spec-1.1.jar}
jmsapi=$HOME/.m2/repository/org/apache/geronimo/specs/geronimo-jms_1.1_spec/1.1.1/geronimo-jms_1.1_spec-1.1.1.jar
for api in "$ejbapi" "$jmsapi"; do
  [ -f "$api" ] || continue
  tmp=$(mktemp -d); (cd "$tmp" && "$jar" xf "$api" javax && "$jar" uf "$stand" javax); rm -rf "$tmp"
done
libs() { for l in "$@"; do mkdir -p "$home/$(dirname "$l")"; cp "$stand" "$home/$l"; done; }
tool() { # tool <name> <main class> [<more class path>]
  printf '#!/bin/sh\n# stand-in for %s (see stubs/standin)\nexec java -Dstandin.home="%s" -cp "%s" %s "$@"\n' "$1" "$home" "$stand${3:+:$3}" "$2" > "$home/bin/$1"
  chmod +x "$home/bin/$1"
}
visibroker() {
  tool vbj standin.visibroker.Vbj; tool osagent standin.visibroker.OsAgent
  cp "${IDLJ:-$(dirname "$classes")/lib/idlj.jar}" "$home/lib/idlj.jar"
  tool idl2java standin.visibroker.Idl2Java "$home/lib/idlj.jar"
  mkdir -p "$home/lib/rmic"; cp "${RMIC:-$(dirname "$classes")/lib/rmic}"/*.jar "$home/lib/rmic/"
  tool java2iiop standin.visibroker.Java2Iiop "$home/lib/rmic/*"
  libs lib/vbjorb.jar lib/vbjdev.jar lib/vbdev.jar
  # the ORB: vbjorb.jar's com.inprise.vbroker.orb.ORB is glassfish's, whose jars lie beside it, named by its Class-Path
  orb=${ORB:-$(dirname "$classes")/lib/orb}; cp "$orb"/*.jar "$home/lib/"
  mf=$(mktemp); echo "Class-Path: $(cd "$orb" && echo *.jar)" > "$mf"
  (cd "$classes" && "$jar" ufm "$home/lib/vbjorb.jar" "$mf" com/inprise/vbroker/orb); rm -f "$mf"
}
ibmjdk() { # the IBM JDK folder <home>/<sub> and DB2 folder <home>/db2 that the setup pages check
  mkdir -p "$home/$1/jre/lib" "$home/db2/bin"; cp "$stand" "$home/$1/jre/lib/rt.jar"
  printf '#!/bin/sh\n# stand-in for db2 (see stubs/standin)\n' > "$home/db2/bin/db2"; chmod +x "$home/db2/bin/db2"
}
case $kind in
  visibroker) visibroker ;;
  bes)
    visibroker; tool partition standin.visibroker.Partition
    libs lib/asrt.jar lib/lm.jar lib/xmlrt.jar lib/vbejb.jar lib/vbsec.jar lib/beandt.jar lib/jdsserver.jar \
         lib/navigator.jar lib/migration.jar lib/agentclient.jar lib/guicore.jar lib/partition.jar
    mkdir -p "$home/var/servers" "$home/lib/ext" "$home/console/plugins"; : > "$home/console/plugins/iaspt.ini"
    # SonicMQ's JMS client library, which the server's client library names: the JMS API
    mkdir -p "$home/SonicMQ/lib"; [ ! -f "$jmsapi" ] || cp "$jmsapi" "$home/SonicMQ/lib/client.jar" ;;
  weblogic)
    libs lib/weblogic.jar lib/weblogic_sp.jar lib/weblogicaux.jar lib/weblogic510sp10.jar lib/weblogic510sp10boot.jar lib/persistence/WebLogic_RDBMS.jar
    mkdir -p "$home/classes/boot"; (cd "$home/classes" && "$jar" xf "$stand" weblogic standin)
    for p in weblogic.policy lib/weblogic.policy; do echo 'grant { permission java.security.AllPermission; };' > "$home/$p"; done ;;
  websphere35)
    ibmjdk IBMJava2-122; libs lib/ejs.jar lib/websphere.jar lib/admin.jar lib/xmlconfig.jar lib/ujc.jar lib/jetace.jar lib/ivjejb35.jar lib/j2ee.jar lib/tools.jar
    mkdir -p "$home/properties" "$home/jre/lib"; cp "$stand" "$home/jre/lib/rt.jar"; : > "$home/bin/admin.config" ;;
  websphere40|websphere40ae)
    ibmjdk java; libs lib/bootstrap.jar lib/j2ee.jar lib/websphere.jar lib/admin.jar lib/xmlconfig.jar lib/ujc.jar lib/ejs.jar lib/tools.jar
    mkdir -p "$home/properties/com/ibm/websphere" "$home/config"; : > "$home/bin/admin.config"
    edition=AEs; [ "$kind" = websphere40ae ] && edition=AE
    echo '<websphere><appserver><edition><value>'$edition'</value></edition><version><value>4.0</value></version></appserver></websphere>' \
      > "$home/properties/com/ibm/websphere/product.xml"
    [ -f "$home/config/server-cfg.xml" ] || echo '<server-cfg/>' > "$home/config/server-cfg.xml" ;;
  iplanet)
    libs ias/classes/java/iascli.jar ias/classes/java/iasclient.jar ias/classes/java/kfcjdk11.jar ias/classes/java/javax.jar ias/classes/java/servlet.jar \
         ias/lib/java/iascli.jar jbuilder-lib/iastools.jar jbuilder-lib/ias_common.jar
    # iasdeploy (checked by the setup page), and the admin and deploy tools the setup adds to the
    # Tools menu: iasdeploy deployapp|deploymodule <file>, removeapp|removemodule <name>, list...;
    # ksvradmin and deploytool list what is deployed.
    mkdir -p "$home/ias/bin"
    main=com.borland.jbuilder.enterprise.ejb.iplanet.iastools.IASAppServerDeployer
    printf '#!/bin/sh\n# stand-in for iasdeploy (see stubs/standin)\nv=$1; [ $# -gt 0 ] && shift\ncase $v in deploy*) v=deploy ;; remove*|undeploy) v=undeploy ;; *) v=list ;; esac\nexec java -cp "%s" %s $v "$@"\n' "$stand" "$main" > "$home/ias/bin/iasdeploy"
    for t in ksvradmin deploytool; do
      printf '#!/bin/sh\n# stand-in for %s (see stubs/standin)\nexec java -cp "%s" %s list\n' "$t" "$stand" "$main" > "$home/ias/bin/$t"
    done
    chmod +x "$home/ias/bin/"* ;;
  *) echo "unknown kind $kind"; exit 1 ;;
esac
echo "stand-in $kind home: $home"
