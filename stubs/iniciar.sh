#!/usr/bin/env bash
# Starts the program through its stand-ins: builds the bundle (root project) and stubs/, then runs the
# host stand-in (jalralio.host.Principal) with the stand-in `lp` first on PATH.
# Settings are passed as JVM options, e.g.: stubs/iniciar.sh -Dpermisos.denegados=eliminar -Dnube.puerto=9000
set -euo pipefail
cd "$(dirname "$0")"
# Offline first; a machine that lacks some plugin in its local repository fetches it once.
(cd .. && { mvn -q -o install -DskipTests || mvn -q install -DskipTests; })
mvn -q -o package -DskipTests || mvn -q package -DskipTests
export PATH="$PWD/bin:$PATH"
export ETIQUETAS_DIR="${ETIQUETAS_DIR:-$PWD/etiquetas}"
exec java "$@" -cp "target/classes:$(cat target/classpath.txt)" jalralio.host.Principal
