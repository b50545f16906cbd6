#!/usr/bin/env python3
"""Build step (pom.xml, generate-sources): prepare.py BASEDIR TARGET EXCLUDED...

1. Puts each AAR's classes.jar and libs/*.jar into TARGET/classes (main) or TARGET/test-classes
   (test only), since Maven puts no AAR on a class path.
2. Runs Debian's aapt over src/main/res and every AAR's res: R sources for the app and each
   library with resources, and the resource table Robolectric loads (test_config.properties).
3. Copies src/main/java, less the files the pom still excludes, to TARGET/src-main.
"""
import os, re, shutil, subprocess, sys, zipfile

base, target, excluded = sys.argv[1], sys.argv[2], set(" ".join(sys.argv[3:]).split())
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if (entry.endswith(".class") and not entry.startswith("META-INF/versions/")) or entry.endswith(".kotlin_module"):
                jar.extract(entry, dest)


def unpack_aars():
    main = set(os.listdir(f"{target}/aar/main"))
    res_dirs, packages = [], []
    for name in sorted(os.listdir(f"{target}/aar/test")):
        dest = f"{target}/classes" if name in main else f"{target}/test-classes"
        with zipfile.ZipFile(f"{target}/aar/test/{name}") as aar:
            for entry in aar.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    unpack_jar(aar.read(entry), dest)
            files = [e for e in aar.namelist() if e.startswith("res/") and not e.endswith("/")]
            if not files or not aar.read("R.txt").strip():
                continue
            manifest = aar.read("AndroidManifest.xml").decode()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            res = f"{target}/aar-res/{name[:-4]}"
            for entry in files:
                data = aar.read(entry)
                if entry.endswith(".xml"):  # Debian's aapt (API 29) rejects these two forms
                    text = data.decode().replace("android:lStar", "android_lStar")
                    text = re.sub(r'<attr name="android_lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
                    data = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text).encode()
                os.makedirs(os.path.dirname(f"{res}/{entry[4:]}"), exist_ok=True)
                with open(f"{res}/{entry[4:]}", "wb") as out:
                    out.write(data)
            res_dirs.append(res)
    return res_dirs, packages


def run_aapt(res_dirs, packages):
    gen = f"{target}/generated-sources/r"
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    assets = f"{base}/src/main/assets"
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", f"{base}/src/main/AndroidManifest.xml",
           "-S", f"{base}/src/main/res"] + [a for d in res_dirs for a in ("-S", d)] + [
           "-I", FRAMEWORK, "--extra-packages", ":".join(packages), "-J", gen, "-F", f"{target}/resources.ap_"]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    config = f"{target}/test-classes/com/android/tools"
    os.makedirs(config, exist_ok=True)
    with open(f"{config}/test_config.properties", "w") as out:
        out.write(f"android_resource_apk={target}/resources.ap_\n"
                  f"android_merged_manifest={base}/src/main/AndroidManifest.xml\n"
                  f"android_merged_assets={assets}\n"
                  "android_custom_package=solnoNex.security\n")


def copy_sources():
    src, dest = f"{base}/src/main/java", f"{target}/src-main"
    shutil.rmtree(dest, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel not in excluded:
                os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(src, rel), os.path.join(dest, rel))


if __name__ == "__main__":
    run_aapt(*unpack_aars())
    copy_sources()
