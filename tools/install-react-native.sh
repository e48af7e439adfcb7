#!/bin/bash
# Puts React Native's Android library (served inside the npm package react-native@0.68.7, laid out
# as a Maven repository under android/) into the local Maven repository, where the build finds it.
set -euo pipefail
repo=${M2_REPO:-$HOME/.m2/repository}
dest=$repo/com/facebook/react/react-native/0.68.7
[ -f "$dest/react-native-0.68.7.aar" ] && exit 0
tmp=$(mktemp -d)
(cd "$tmp" && npm pack --silent react-native@0.68.7 >/dev/null && tar xzf react-native-0.68.7.tgz package/android)
mkdir -p "$repo/com/facebook/react"
cp -r "$tmp/package/android/com/facebook/react/react-native" "$repo/com/facebook/react/"
rm -rf "$tmp"
