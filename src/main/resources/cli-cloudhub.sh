#!/bin/sh
# Runs a CloudHub application action: cli-cloudhub.sh ACTION APP [ZIP]
. "$(dirname "$0")/shell-config"
exec anypoint-cli runtime-mgr cloudhub-application "$1" "$2" ${3:+"$3"}
