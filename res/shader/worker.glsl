#type vertex
#version 330 core

in vec2 pos;

uniform mat4 mvp;

out vec2 local;

void main()
{
	local = pos;
	gl_Position = mvp * vec4(pos, 0.0, 1.0);
}

#type fragment
#version 330 core

in vec2 local;

uniform vec3 base_color;
uniform vec4 movement;     // four quarter ramps of the remaining movement, each 0..1

out vec4 out_color;

void main()
{
	// Position around the frame, 0..1 clockwise from the top
	float a = fract(atan(local.x, local.y) / 6.2831853 + 1.0);
	int q = min(int(a * 4.0), 3);
	float t = a * 4.0 - float(q);

	// The frame is bright where movement remains, dim elsewhere
	float filled = t < movement[q] ? 1.0 : 0.0;
	out_color = vec4(base_color * mix(0.35, 1.0, filled), 1.0);
}
