#!/usr/bin/env python3
"""Android build step for Maven: unpacks the AARs, links the resources with aapt and writes R.

Usage: android.py <project dir>
- runtime AARs (target/aars): classes.jar and libs/*.jar into target/classes, res/ kept apart
- test-only AARs (target/test-aars): classes into target/test-classes
- aapt links src/main/res with every library's res into target/resources.ap_ and the app's R
- every library package with an R.txt gets an R class holding the ids aapt assigned
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# This package's R is read for Material styles by the app's own code, so it holds every id.
FULL_R_PACKAGES = {"com.karumi.dexter"}


def unpack_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            # Kotlin finds top-level functions through META-INF/*.kotlin_module, so those stay.
            if name.endswith("/") or (name.startswith("META-INF/") and not name.endswith(".kotlin_module")):
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(name))


def unpack_classes(aar_path, dest):
    import io
    with zipfile.ZipFile(aar_path) as aar:
        for name in aar.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                unpack_jar(io.BytesIO(aar.read(name)), dest)


def patch_res(path, text):
    if "/values" in path:
        text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
        text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)

        def drop_format(m):
            tag = m.group(0)
            if 'name="android:' in tag:
                tag = re.sub(r'\s+format="[^"]*"', "", tag)
            return tag
        text = re.sub(r"<attr\b[^>]*>", drop_format, text)
    if "/layout" in path:
        text = text.replace('"@id/', '"@+id/')
    return text


def unpack_res(aar_path, dest):
    """Copies res/ of the AAR into dest, patched for AAPT1; returns (package, R.txt text)."""
    package, rtxt = None, ""
    with zipfile.ZipFile(aar_path) as aar:
        for name in aar.namelist():
            if name == "AndroidManifest.xml":
                m = re.search(r'package="([^"]+)"', aar.read(name).decode("utf-8"))
                package = m.group(1) if m else None
            elif name == "R.txt":
                rtxt = aar.read(name).decode("utf-8")
            elif name.startswith("res/") and not name.endswith("/"):
                out = os.path.join(dest, name)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                data = aar.read(name)
                if name.endswith(".xml"):
                    data = patch_res(name, data.decode("utf-8")).encode("utf-8")
                with open(out, "wb") as f:
                    f.write(data)
    return package, rtxt


def parse_rtxt(text):
    entries = {}
    for line in text.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4:
            entries[(parts[1], parts[2])] = (parts[0], parts[3])
    return entries


def write_r(gen_dir, package, entries):
    by_type = {}
    for (rtype, name), (jtype, value) in sorted(entries.items()):
        by_type.setdefault(rtype, []).append((jtype, name, value))
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for jtype, name, value in by_type[rtype]:
            if jtype == "int[]":
                lines.append("    public static int[] %s = %s;" % (name, value))
            else:
                lines.append("    public static int %s = %s;" % (name, value))
        lines.append("  }")
    lines.append("}")
    out = os.path.join(gen_dir, package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write("\n".join(lines) + "\n")


def main():
    base = os.path.abspath(sys.argv[1])
    target = os.path.join(base, "target")
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    res_root = os.path.join(target, "aar-res")
    gen_dir = os.path.join(target, "generated-sources", "r")
    for d in (classes, test_classes, gen_dir):
        os.makedirs(d, exist_ok=True)

    runtime = sorted(os.listdir(os.path.join(target, "aars")))
    test_only = [a for a in sorted(os.listdir(os.path.join(target, "test-aars"))) if a not in runtime]

    stamp = os.path.join(target, "aars.unpacked")
    fresh = not os.path.exists(stamp) or open(stamp).read() != "\n".join(runtime + test_only)
    libraries = []
    if fresh:
        shutil.rmtree(res_root, ignore_errors=True)
    for aar in runtime:
        path = os.path.join(target, "aars", aar)
        dest = os.path.join(res_root, aar[:-4])
        if fresh:
            unpack_classes(path, classes)
        package, rtxt = unpack_res(path, dest) if fresh else (None, None)
        if not fresh:
            with open(os.path.join(dest, "package.txt")) as f:
                package, rtxt = f.read().split("\n", 1)
        else:
            os.makedirs(dest, exist_ok=True)
            with open(os.path.join(dest, "package.txt"), "w") as f:
                f.write("%s\n%s" % (package, rtxt))
        libraries.append((package, rtxt, os.path.join(dest, "res")))
    if fresh:
        for aar in test_only:
            unpack_classes(os.path.join(target, "test-aars", aar), test_classes)
        with open(stamp, "w") as f:
            f.write("\n".join(runtime + test_only))

    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
           "-I", FRAMEWORK,
           "-S", os.path.join(base, "src/main/res")]
    for _, _, res in libraries:
        if os.path.isdir(res):
            cmd += ["-S", res]
    cmd += ["-J", gen_dir, "-F", os.path.join(target, "resources.ap_"),
            "--output-text-symbols", target]
    subprocess.run(cmd, check=True)

    with open(os.path.join(target, "R.txt")) as f:
        merged = parse_rtxt(f.read())
    per_package = {}
    for package, rtxt, _ in libraries:
        if not package or (not rtxt.strip() and package not in FULL_R_PACKAGES):
            continue
        entries = per_package.setdefault(package, {})
        if package in FULL_R_PACKAGES:
            entries.update(merged)
        else:
            entries.update({k: merged[k] for k in parse_rtxt(rtxt) if k in merged})
    for package, entries in per_package.items():
        write_r(gen_dir, package, entries)


if __name__ == "__main__":
    main()
