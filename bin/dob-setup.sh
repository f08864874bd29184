#!/bin/sh
# Run by every generated Jenkins job: REPO_URL=... USERNAME=... PASSWORD=... $DOB_HOME/bin/dob-setup.sh clone
# clones the repository into $WORKSPACE. DOB_HOME is this project's folder after 'mvn -B verify'
# (target/classes and target/dependency). JAVA_OPTS, when set, goes to the JVM.
DOB_HOME="${DOB_HOME:-$(cd "$(dirname "$0")/.." && pwd)}"
if [ "$1" != "clone" ]; then
	echo "usage: REPO_URL=... USERNAME=... PASSWORD=... dob-setup.sh clone" >&2
	exit 2
fi
exec java $JAVA_OPTS -cp "$DOB_HOME/target/classes:$DOB_HOME/target/dependency/*" com.rensalia.dotoolkit.setup.AppSetup "$REPO_URL" "$USERNAME" "$PASSWORD"
