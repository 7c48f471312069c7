#!/usr/bin/env bash
# Starts the OntoRML editor: builds the plug-in, assembles an Eclipse installation under
# target/eclipse from the Maven Central bundles that the pom's "eclipse" profile copies (wrapping
# the plain batik and SAC jars as bundles), adds the plug-in, writes config.ini and launches the
# product OntoRML.ieditor.product with the Equinox launcher. Without a display it starts its own Xvfb.
# Usage: ./run.sh [more Eclipse arguments]; ONTORML_WORKSPACE sets the workspace folder.
set -euo pipefail
cd "$(dirname "$0")"
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25* | head -1)
export PATH="$JAVA_HOME/bin:$PATH"
WORKSPACE=${ONTORML_WORKSPACE:-$HOME/ontorml-workspace}

if [ -z "$(ldconfig -p | grep libgtk-3.so.0)" ] || { [ -z "${DISPLAY:-}" ] && ! command -v Xvfb >/dev/null; }; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb libgtk-3-0 >/dev/null
fi

E=$PWD/target/eclipse
rm -rf "$E"
mvn -B -q -DskipTests -Peclipse package
cp target/OntoRML.ieditor-*.jar "$E/plugins/OntoRML.ieditor.jar"

python3 - "$E" <<'EOF'
# Wraps the plain jars as bundles and writes configuration/config.ini listing every bundle.
import glob, os, re, sys, zipfile
E = sys.argv[1]; P = E + '/plugins'

def header(name, value):
	line, out = name + ': ' + value, []
	while len(line) > 70:
		out.append(line[:70]); line = ' ' + line[70:]
	return '\n'.join(out + [line]) + '\n'

def wrap(bsn, version, imports, jars):
	pkgs, seen, out = set(), set(), zipfile.ZipFile(f'{P}/{bsn}_{version}.jar', 'w', zipfile.ZIP_DEFLATED)
	for jar in map(zipfile.ZipFile, jars):
		for e in jar.infolist():
			if e.is_dir() or e.filename.upper().startswith('META-INF/') or e.filename in seen:
				continue
			seen.add(e.filename); out.writestr(e, jar.read(e))
			if e.filename.endswith('.class'):
				pkgs.add(os.path.dirname(e.filename).replace('/', '.'))
	mf = 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n' + header('Bundle-SymbolicName', bsn) \
		+ header('Bundle-Version', version) \
		+ header('Export-Package', ','.join(f'{p};version="{version}"' for p in sorted(pkgs)))
	out.writestr('META-INF/MANIFEST.MF', mf + (header('Import-Package', imports) if imports else ''))
	out.close()

W = E + '/wrap'
wrap('org.w3c.css.sac', '1.3.0', '', glob.glob(W + '/xml-apis-ext-*.jar'))
wrap('org.apache.batik.css', '1.19.0', 'org.w3c.css.sac,org.w3c.css.sac.helpers',
	glob.glob(W + '/batik-*.jar') + glob.glob(W + '/xmlgraphics-commons-*.jar'))

START = {'org.eclipse.equinox.common': '@2:start', 'org.apache.felix.scr': '@2:start',
	'org.eclipse.equinox.event': '@2:start', 'org.apache.aries.spifly.dynamic.bundle': '@2:start',
	'org.eclipse.core.runtime': '@start', 'org.apache.felix.gogo.runtime': '@start',
	'org.apache.felix.gogo.command': '@start', 'org.eclipse.equinox.console': '@start'}
bundles, framework = [], None
for jar in sorted(glob.glob(P + '/*.jar')):
	mf = zipfile.ZipFile(jar).read('META-INF/MANIFEST.MF').decode('utf-8', 'replace').replace('\r\n ', '').replace('\n ', '')
	m = re.search(r'^Bundle-SymbolicName:\s*([^;\s]+)', mf, re.M)
	if not m or m.group(1) == 'org.eclipse.equinox.launcher':
		continue
	if m.group(1) == 'org.eclipse.osgi':
		framework = jar; continue
	bundles.append('reference:file:' + jar + ('' if 'Fragment-Host:' in mf else START.get(m.group(1), '')))
os.makedirs(E + '/configuration', exist_ok=True)
with open(E + '/configuration/config.ini', 'w') as f:
	f.write(f'osgi.framework=file\\:{framework}\nosgi.bundles={",".join(bundles)}\n'
		'osgi.bundles.defaultStartLevel=4\nosgi.clean=true\neclipse.product=OntoRML.ieditor.product\n')
EOF

XVFB=
if [ -z "${DISPLAY:-}" ]; then
	n=99; while [ -e /tmp/.X$n-lock ]; do n=$((n + 1)); done
	Xvfb :$n -screen 0 1280x1024x24 -nolisten tcp & XVFB=$!
	trap 'kill $XVFB' EXIT
	export DISPLAY=:$n; sleep 1
fi
java -jar "$E"/plugins/org.eclipse.equinox.launcher-*.jar -install "$E" -configuration "$E/configuration" \
	-product OntoRML.ieditor.product -data "$WORKSPACE" "$@"
