#type vertex
#version 330 core

in vec2 pos;

uniform mat4 mvp;
uniform mat4 transform;
uniform float blocker_phase;
uniform int blocker_level;

out vec2 local;
out vec3 world;

void main()
{
	// The blocker turns with the phase and grows with its level (kept inside the worker frame)
	float c = cos(blocker_phase), s = sin(blocker_phase);
	float size = 2.0 * min(0.1 + 0.02 * float(blocker_level), 0.28);
	vec2 p = mat2(c, s, -s, c) * pos * size;

	local = pos;
	// Lifted a little above the terrain
	vec4 model_pos = vec4(p, 0.01, 1.0);
	world = (transform * model_pos).xyz;
	gl_Position = mvp * model_pos;
}

#type fragment
#version 330 core

in vec2 local;
in vec3 world;

uniform vec3 base_color;
uniform vec4 clear_color;
uniform int blocker_level;
uniform float visibility;

out vec4 out_color;

void main()
{
	if(blocker_level <= 0)
		discard;

	// Darker grey with each level, slightly tinted by the cell, with a lighter rim
	float shade = clamp(0.6 - 0.04 * float(blocker_level), 0.2, 0.6);
	vec3 color = mix(vec3(shade), base_color, 0.2);
	if(max(abs(local.x), abs(local.y)) > 0.4)
		color = mix(color, vec3(1.0), 0.3);

	// A faint variation along the world position so neighbouring blockers differ
	color *= 0.95 + 0.05 * sin(world.x * 1.3 + world.y * 0.7);

	color *= visibility;

	if(all(lessThan(abs(color - clear_color.rgb), vec3(0.001))))
		discard;

	out_color = vec4(color, 1.0);
}
