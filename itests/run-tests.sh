#!/bin/bash
# Runs the tests of the *.tests fragments in the workbench: the runtime of runtime/target/eclipse plus
# the test bundles of $1, a fresh configuration and workspace, its own Xvfb when DISPLAY is unset, and a
# time limit that prints a thread dump and stops the JVM.
set -uo pipefail
here=$(cd "$(dirname "$0")" && pwd)
target=$here/target
rm -rf "$target/eclipse" "$target/workspace"
cp -r "$here/../runtime/target/eclipse" "$target/eclipse"
bash "$here/../runtime/assemble.sh" "$target/eclipse" "$1" "$here/../runtime/target/bundles"
if [ -z "${DISPLAY:-}" ]; then
	Xvfb :77 -screen 0 1024x768x24 -nolisten tcp >"$target/xvfb.log" 2>&1 &
	xvfb=$!
	export DISPLAY=:77
	sleep 2
fi
CDE_ECLIPSE=$target/eclipse CDE_WORKSPACE=$target/workspace \
	"$here/../cde.sh" -application com.elnerix.processorexpert.cde.testrunner.ui 2>&1 | tee "$target/tests.log" &
runner=$!
limit=${CDE_TEST_SECONDS:-1200}
for ((i = 0; i < limit; i++)); do
	sleep 1
	pgrep -f "$target/eclipse/plugins" >/dev/null || break
done
pid=$(pgrep -f "$target/eclipse/plugins")
if [ -n "$pid" ]; then
	echo "Tests did not end within $limit seconds; thread dump:"
	jstack "$pid"
	kill -9 "$pid"
fi
wait "$runner"
[ -n "${xvfb:-}" ] && kill "$xvfb"
grep -E '^[0-9]+ passed, [0-9]+ failed' "$target/tests.log" | tail -1 > "$target/summary.txt"
grep -q -E '^[0-9]+ passed, 0 failed' "$target/summary.txt"
