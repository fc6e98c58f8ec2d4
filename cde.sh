#!/bin/bash
# Starts the Eclipse workbench with the CDE plug-ins on a workspace folder or, given
# "-application <id> <args>", runs that application headless and exits with its status.
# CDE_ECLIPSE: the runtime (default runtime/target/eclipse, built by "mvn -B install -DskipTests")
# CDE_WORKSPACE: the workspace folder (default ./workspace)
here=$(cd "$(dirname "$0")" && pwd)
eclipse=$(cd "${CDE_ECLIPSE:-$here/runtime/target/eclipse}" && pwd)
workspace=$(mkdir -p "${CDE_WORKSPACE:-$here/workspace}" && cd "${CDE_WORKSPACE:-$here/workspace}" && pwd)
# a writable copy of the configuration, fresh at every start
configuration=$workspace/.metadata/.cde-configuration
rm -rf "$configuration"
mkdir -p "$configuration" "$workspace/.pex/user" "$workspace/.pex/repository"
cp "$eclipse/configuration/config.ini" "$configuration/"
application=(-application org.eclipse.ui.ide.workbench)
if [ "${1:-}" = "-application" ]; then
	application=()
fi
# settings of the host engine stand-in: the system folder holding Config/CDE, the user working
# folder and the component repository folder; a workbench restart ends the launcher with exit
# code 23, on which it is started again with the same arguments
while java \
	-Dpex.systemDirectory="$here/com.elnerix.processorexpert.cde.ui/system/" \
	-Dpex.userWorkingDirectory="$workspace/.pex/user/" \
	-Dpex.repositories="$workspace/.pex/repository" \
	${CDE_VMARGS:-} \
	-jar "$(ls "$eclipse"/plugins/org.eclipse.equinox.launcher_*.jar)" \
	-configuration "$configuration" -data "$workspace" -consoleLog \
	-pluginCustomization "$eclipse/configuration/plugin_customization.ini" \
	"${application[@]}" "$@"
	status=$?
	[ $status -eq 23 ]
do :; done
exit $status
