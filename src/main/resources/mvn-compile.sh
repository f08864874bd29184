#!/bin/sh
# Compiles the Maven project in the given folder: mvn-compile.sh PATH
cd "$1" && mvn -B compile
