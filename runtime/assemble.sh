#!/bin/bash
# Lays out an Equinox installation in $1: every bundle jar of the folders $2... goes to $1/plugins as
# <Bundle-SymbolicName>_<Bundle-Version>.jar, and $1/configuration/config.ini lists all bundles there.
set -euo pipefail
out=$1
shift
mkdir -p "$out/plugins" "$out/configuration"
for jar in $(find "$@" -maxdepth 1 -name '*.jar'); do
	manifest=$(unzip -p "$jar" META-INF/MANIFEST.MF | tr -d '\r' | sed -e ':a' -e 'N' -e '$!ba' -e 's/\n //g')
	name=$(sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p' <<<"$manifest")
	version=$(sed -n 's/^Bundle-Version: *\([^;]*\).*/\1/p' <<<"$manifest")
	if [ -n "$name" ]; then
		cp "$jar" "$out/plugins/${name}_${version}.jar"
	fi
done
# the service-loader mediator first and the slf4j provider started, so that the help server logs (its port too)
early="org.apache.aries.spifly.dynamic.bundle@2:start,slf4j.simple@start,org.eclipse.equinox.common@2:start,org.apache.felix.scr@2:start,org.eclipse.equinox.event@2:start,org.eclipse.core.runtime@start"
others=$(ls "$out/plugins" | sed 's/_[^_]*\.jar$//' | sort -u \
	| grep -v -x -E 'org.apache.aries.spifly.dynamic.bundle|slf4j.simple|org.eclipse.osgi|org.eclipse.equinox.launcher|org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event|org.eclipse.core.runtime' \
	| paste -s -d, -)
cat > "$out/configuration/config.ini" <<INI
osgi.bundles=$early,$others
osgi.bundles.defaultStartLevel=4
INI
echo "org.eclipse.urischeme/skipAutoRegistration=true" > "$out/configuration/plugin_customization.ini"
