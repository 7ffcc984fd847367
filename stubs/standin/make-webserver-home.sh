#!/bin/sh
# Lays out a stand-in install folder for Tomcat 3.1, 3.2 or 4.0, which no registry serves whole,
# so that the IDE's web server setups accept it: the start program in it is the plain stand-in of
# stubs/ (org/apache/tomcat/startup/Tomcat, org/apache/catalina/startup/Bootstrap), which hands on
# to the servlet container in server/lib, Tomcat 6's Catalina; the JSP compiler and its runtime,
# the servlet API and the XML parser are real jars from Maven Central (Jasper 4.0.4,
# servlet-api 2.3, xerces 1.4.4). For WebLogic 5.1 and 6.0 it lays out the
# stand-in WebLogic folder of make-home.sh, with what the web server setups read there: the
# boot classes of 5.1 (classes/boot) and its weblogic.properties (the system password that stops
# the server), and the domain configuration of 6.0 (config/mydomain/config.xml); the server's jars
# carry the JSP translator of weblogic.jspc (Jasper 4.0.4) and the servlet API. No licence file
# is laid out: WebLogic 5.1's setup checks for one.
#
#   sh stubs/standin/make-webserver-home.sh (tomcat31|tomcat32|tomcat40|weblogic51|weblogic60) <dir> [<classes>]
#
# <classes> is the compiled tree (target/classes by default).
set -e
kind=$1; home=$2
classes=${3:-$(cd "$(dirname "$0")/../.." && pwd)/target/classes}
[ -n "$kind" ] && [ -n "$home" ] || { sed -n 2,16p "$0"; exit 1; }
repo=${M2_REPO:-$HOME/.m2/repository}
jar=$(command -v jar || echo "$JAVA_HOME/bin/jar")
fetch() { # fetch <group> <artifact> <version>: path of the jar in the local repository
  f=$repo/$(echo "$1" | tr . /)/$2/$3/$2-$3.jar
  [ -f "$f" ] || mvn -q -B dependency:get -Dartifact="$1:$2:$3" -Dtransitive=false >&2
  echo "$f"
}
mkdir -p "$home/lib" "$home/bin"
home=$(cd "$home" && pwd)
case $kind in weblogic51|weblogic60)
  sh "$(dirname "$0")/make-home.sh" weblogic "$home" "$classes" >/dev/null
  # the JSP translator that weblogic.jspc hands on to (Jasper 4.0.4) and the servlet API, in the
  # server's jars
  t=$(mktemp -d)
  for f in "$(fetch tomcat jasper-compiler 4.0.4)" "$(fetch tomcat jasper-runtime 4.0.4)" "$(fetch javax.servlet servlet-api 2.3)"; do
    (cd "$t" && "$jar" xf "$f")
  done
  rm -rf "$t/META-INF"
  for l in "$home"/lib/weblogic*.jar; do "$jar" uf "$l" -C "$t" .; done
  rm -rf "$t"
  if [ $kind = weblogic51 ]; then
    mkdir -p "$home/classes/boot" "$home/myserver/serverclasses"
    (cd "$home/classes/boot" && "$jar" xf "$home/lib/standin-classes.jar" weblogic standin)
    printf 'weblogic.password.system=standin\nweblogic.system.listenPort=7001\n' > "$home/weblogic.properties"
  else
    mkdir -p "$home/config/mydomain"
    printf '<Domain Name="mydomain">\n  <Server Name="myserver" ListenPort="7001">\n    <WebServer Name="myserver" DefaultWebApp="DefaultWebApp_myserver"/>\n    <SSL Name="myserver" ListenPort="7002"/>\n  </Server>\n</Domain>\n' > "$home/config/mydomain/config.xml"
  fi
  echo "stand-in $kind home: $home"; exit 0 ;;
esac
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
servlet=$(fetch javax.servlet servlet-api 2.3)
xerces=$(fetch xerces xerces 1.4.4)
jc=$(fetch tomcat jasper-compiler 4.0.4)
jr=$(fetch tomcat jasper-runtime 4.0.4)
put() { mkdir -p "$home/$(dirname "$2")"; cp "$1" "$home/$2"; }
[ -d "$classes/standin/webserver" ] || { echo "no compiled stand-ins in $classes (build first)"; exit 1; }
for a in catalina coyote juli servlet-api annotations-api; do put "$(fetch org.apache.tomcat $a 6.0.53)" server/lib/$a.jar; done
(cd "$classes" && "$jar" cf "$home/server/lib/standin-container.jar" standin/webserver)
case $kind in
  tomcat31|tomcat32)
    [ -d "$classes/org/apache/tomcat/startup" ] || { echo "no compiled stand-ins in $classes (build first)"; exit 1; }
    (cd "$classes" && "$jar" cf "$home/lib/webserver.jar" org/apache/tomcat standin/webserver)
    # the IDE's glue, which the Tomcat 3.1 run names in its JSP servlet, with the server's jars
    (cd "$classes" && "$jar" cf "$home/lib/webserverglue.jar" com/borland/jbuilder/webserverglue)
    mkdir "$tmp/jasper" && (cd "$tmp/jasper" && "$jar" xf "$jc" && "$jar" xf "$jr" && rm -rf META-INF && "$jar" cf "$home/lib/jasper.jar" .)
    put "$servlet" lib/servlet.jar
    if [ $kind = tomcat31 ]; then put "$xerces" lib/xml.jar; else put "$xerces" lib/parser.jar; put "$xerces" lib/jaxp.jar; fi ;;
  tomcat40)
    [ -d "$classes/org/apache/catalina/startup" ] || { echo "no compiled stand-ins in $classes (build first)"; exit 1; }
    (cd "$classes" && "$jar" cf "$home/bin/bootstrap.jar" org/apache/catalina standin/webserver)
    put "$servlet" common/lib/servlet.jar
    put "$xerces" common/lib/xerces.jar
    put "$jc" lib/jasper-compiler.jar
    put "$jr" lib/jasper-runtime.jar ;;
  *) echo "unknown kind $kind"; exit 1 ;;
esac
echo "stand-in $kind home: $home"
