#!/bin/bash
# Builds the bundles, assembles an Equinox runtime in runtime/ (plugins/ and config.ini) and
# starts the profile editor; under Xvfb when there is no $DISPLAY.
#
#   ./run.sh [--no-build] [--site <keys dir>] [program arguments...]
#
# Program arguments are handed to the editor: the last *.a3z argument is opened at start.
# --site points the maker's host names at the site stand-in that stubs/site.sh started with the
# same keys dir (a hosts file and a trust store for its certificate).
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$PWD
BUILD=1
ARGS=()
SITE=()
while [ $# -gt 0 ]; do
  case $1 in
    --no-build) BUILD=0;;
    --site) shift; K=$(cd "$1" && pwd)
      SITE=(-Djdk.net.hosts.file="$K/hosts" -Djavax.net.ssl.trustStore="$K/trust.p12"
            -Djavax.net.ssl.trustStorePassword=standin -Djavax.net.ssl.trustStoreType=PKCS12);;
    *) ARGS+=("$1");;
  esac
  shift
done

if [ -z "${DISPLAY:-}" ]; then
  exec xvfb-run -a -s "-screen 0 1280x800x24" "$0" "$@"
fi

[ $BUILD = 1 ] && mvn -B -q clean package -DskipTests

RT=$ROOT/runtime
rm -rf "$RT/plugins"; mkdir -p "$RT/plugins" "$RT/configuration"
cp 001_dalrovia/target/plugins/*.jar "$RT/plugins/"
# the editor bundle is installed unpacked (Eclipse-BundleShape: dir): its help pages are read as files
EDITOR_JAR=$(ls 001_dalrovia/target/com.dalrovia.droidcontrol.config.editor-*.jar)
unzip -q "$EDITOR_JAR" -d "$RT/plugins/com.dalrovia.droidcontrol.config.editor"

bsn_of() { # Bundle-SymbolicName of a jar or bundle folder; empty for a plain jar
  { if [ -d "$1" ]; then cat "$1/META-INF/MANIFEST.MF"; else unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null; fi; } | tr -d '\r' \
    | awk '/^ /{sub(/^ /,"");printf "%s",$0;next}{printf "\n%s",$0}' \
    | sed -n 's/^Bundle-SymbolicName: *//p' | sed 's/;.*//'
}

BUNDLES=""; FRAMEWORK=""; LAUNCHER=""
for j in "$RT"/plugins/*; do
  bsn=$(bsn_of "$j")
  case $bsn in
    "") rm "$j"; continue;;                                     # plain jar, not a bundle
    org.eclipse.osgi) FRAMEWORK=$j; continue;;                  # launched, not installed
    org.eclipse.equinox.launcher) LAUNCHER=$RT/$(basename "$j"); mv "$j" "$LAUNCHER"; continue;;
    osgi.annotation|org.osgi.namespace.*) rm "$j"; continue;;   # compile time only
    org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) s="@2:start";;
    org.eclipse.core.runtime) s="@4:start";;
    *) s="";;
  esac
  BUNDLES="${BUNDLES:+$BUNDLES,\\
 }reference:file:$j$s"
done

# osgi.nl is kept: the editor's language setting writes it into config.ini
NL=$(sed -n 's/^osgi\.nl=//p' "$RT/configuration/config.ini" 2>/dev/null || true)
cat > "$RT/configuration/config.ini" <<INI
osgi.framework=file:$FRAMEWORK
osgi.bundles=$BUNDLES
osgi.bundles.defaultStartLevel=4
eclipse.product=com.dalrovia.droidcontrol.config.editor.product
osgi.instance.area=file:$RT/workspace/
osgi.user.area=file:$RT/user/
${NL:+osgi.nl=$NL}
INI

# exit code 23 asks for a restart (the language setting does so)
while true; do
  set +e
  java -Dosgi.install.area="file:$RT/" -Declipse.e4.inject.javax.warning=false "${SITE[@]}" \
    -jar "$LAUNCHER" -configuration "file:$RT/configuration/" -consoleLog -clearPersistedState "${ARGS[@]}"
  RC=$?
  set -e
  [ $RC = 23 ] || exit $RC
done
