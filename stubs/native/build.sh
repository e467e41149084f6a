#!/bin/sh
# Builds the stand-in native library (analysis.c) for the host: target/native/libanalysis.so.
# JAVA_HOME may point at the JDK whose include/ to use; otherwise it is found from javac.
set -e
cd "$(dirname "$0")/../.."
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" \
    -o target/native/libanalysis.so stubs/native/analysis.c -lpthread
