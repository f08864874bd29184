#!/bin/sh
# Deploys an application zip to the standalone Mule runtime in MULE_HOME: cli-standalone.sh deploy APP ZIP
. "$(dirname "$0")/shell-config"
case "$1" in
	deploy) cp "$3" "$MULE_HOME/apps/$2.zip" && echo "deploy: $2 copied to $MULE_HOME/apps" ;;
	*) echo "unsupported action: $1" >&2; exit 1 ;;
esac
